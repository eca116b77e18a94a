// Stand-in for the client options (Minecraft): the camera perspective, first person as a new game starts.
package net.minecraft.client;

public class Options {
    private final CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }
}
