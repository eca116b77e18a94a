// Stand-in host part: a chat component as plain text, each run-command click shown after its text.
package standin.host;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

public class ChatText {
    public static String render(Component component) {
        StringBuilder text = new StringBuilder(component.plainCopy().getString());
        ClickEvent click = component.getStyle().getClickEvent();
        if (click != null && click.getAction() == ClickEvent.Action.RUN_COMMAND) text.append('(').append(click.getValue()).append(')');
        for (Component sibling : component.getSiblings()) text.append(render(sibling));
        return text.toString();
    }
}
