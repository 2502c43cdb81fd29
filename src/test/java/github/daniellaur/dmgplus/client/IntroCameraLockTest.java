/*
 * Checks the two camera locks as the server sets them. Each lock packet switches the camera to
 * first person. The mixin handlers are then called directly by reflection to see whether they
 * would cancel a change of perspective or a mouse turn. The intro lock holds both the perspective
 * and the look, while the perspective lock holds only the perspective. The AfterEach sends an
 * intro unlock after every test.
 */
package github.daniellaur.dmgplus.client;

import static net.minecraft.client.main.Main.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import github.daniellaur.dmgplus.mixin.IntroCameraLockMouseMixin;
import github.daniellaur.dmgplus.mixin.IntroCameraLockOptionsMixin;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class IntroCameraLockTest {

    /** Calls a mixin's handler as its injection would, and tells whether it cancelled the call. */
    private static boolean cancels(Object mixin, String handler, Class<?> argumentType, Object argument) throws Exception {
        // The CallbackInfo is marked cancellable, so a handler's cancel() is recorded for
        // isCancelled() instead of raising an error.
        CallbackInfo ci = new CallbackInfo(handler, true);
        // The lookup needs the handler's exact name and its parameters, the argument type and then
        // CallbackInfo. Renaming a handler or changing its parameters breaks this test.
        Method method = mixin.getClass().getDeclaredMethod(handler, argumentType, CallbackInfo.class);
        // The handlers are private, so reflection needs access to call them.
        method.setAccessible(true);
        method.invoke(mixin, argument, ci);
        return ci.isCancelled();
    }

    private static boolean cameraSwitchCancelled(CameraType type) throws Exception {
        return cancels(new IntroCameraLockOptionsMixin(), "onSetCameraType", CameraType.class, type);
    }

    private static boolean mouseTurnCancelled() throws Exception {
        // The movement time of 1.0 has no effect, because the handler reads only the lock flag.
        return cancels(new IntroCameraLockMouseMixin(), "onTurnPlayer", double.class, 1.0);
    }

    @BeforeAll
    static void boot() throws Exception {
        Main.boot();
    }

    @AfterEach
    void unlock() {
        run("payload dmgplus:intro_lock bool:false");
    }

    @Test
    void theIntroLockForcesFirstPersonAndHoldsPerspectiveAndLookUntilReleased() throws Exception {
        Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        run("payload dmgplus:intro_lock bool:true");
        assertEquals(CameraType.FIRST_PERSON, Minecraft.getInstance().options.getCameraType());
        assertTrue(cameraSwitchCancelled(CameraType.THIRD_PERSON_BACK));
        // A switch to first person is not cancelled while the lock holds, since first person is
        // the view the lock forces.
        assertFalse(cameraSwitchCancelled(CameraType.FIRST_PERSON));
        assertTrue(mouseTurnCancelled());

        run("payload dmgplus:intro_lock bool:false");
        // After the release, any perspective, for example third person front, goes through, and
        // the mouse turns again.
        assertFalse(cameraSwitchCancelled(CameraType.THIRD_PERSON_FRONT));
        assertFalse(mouseTurnCancelled());
    }

    @Test
    void thePerspectiveLockLeavesTheLookFree() throws Exception {
        Minecraft.getInstance().options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        run("payload dmgplus:perspective_lock bool:true");
        assertEquals(CameraType.FIRST_PERSON, Minecraft.getInstance().options.getCameraType());
        assertTrue(cameraSwitchCancelled(CameraType.THIRD_PERSON_BACK));
        assertFalse(mouseTurnCancelled());
    }
}
