package github.daniellaur.dmgplus.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

public final class IntroCameraLock {
    /**
     * Volatile so a change made on one thread is seen by readers on any other thread without
     * locking.
     */
    private static volatile boolean perspectiveLocked = false;
    private static volatile boolean lookLocked = false;

    private IntroCameraLock() {}

    public static boolean isPerspectiveLocked() {
        return perspectiveLocked;
    }

    public static boolean isLookLocked() {
        return lookLocked;
    }

    /**
     * Locks perspective and forces first-person view.
     *
     * @param locked whether perspective should be locked
     */
    public static void setPerspectiveLocked(boolean locked) {
        perspectiveLocked = locked;
        // Unlocking leaves the camera as it is; the earlier view is not restored.
        if (locked) {
            forceFirstPerson();
        }
    }

    /**
     * Locks perspective and look at the same time.
     *
     * @param locked whether both perspective and look should be locked
     */
    public static void setIntroLocked(boolean locked) {
        // Passing false also clears a perspective lock set through setPerspectiveLocked.
        perspectiveLocked = locked;
        lookLocked = locked;
        if (locked) {
            forceFirstPerson();
        }
    }

    private static void forceFirstPerson() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.options.getCameraType() != CameraType.FIRST_PERSON) {
            minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        }
    }
}
