/*
 * Sets up the client side of the mod at startup. Each server packet type is registered with its
 * codec and mapped to a static call on a wall simulator, the collision handler, the loading screen
 * or the camera lock. Those components then register their own tick and render hooks. A packet's
 * data goes through its codec into receive's Consumer and from there into the target's state. The
 * blockdash run and the Mg run each have their own seed, velocity and stop packets.
 */
package github.daniellaur.dmgplus;

import java.util.function.Consumer;

import github.daniellaur.dmgplus.DmgPlusPayloads.IntroLock;
import github.daniellaur.dmgplus.DmgPlusPayloads.LoadingScreen;
import github.daniellaur.dmgplus.DmgPlusPayloads.PerspectiveLock;
import github.daniellaur.dmgplus.DmgPlusPayloads.WallSeed;
import github.daniellaur.dmgplus.DmgPlusPayloads.WallSeedMg;
import github.daniellaur.dmgplus.DmgPlusPayloads.WallStop;
import github.daniellaur.dmgplus.DmgPlusPayloads.WallStopMg;
import github.daniellaur.dmgplus.DmgPlusPayloads.WallVelocity;
import github.daniellaur.dmgplus.DmgPlusPayloads.WallVelocityMg;
import github.daniellaur.dmgplus.client.IntroCameraLock;
import github.daniellaur.dmgplus.client.LoadingScreenRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class DmgPlusClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // A new wall run starts with no cooldowns left over from the previous one.
        receive(WallSeed.TYPE, WallSeed.CODEC, payload -> {
            WallCollisionHandler.reset();
            WallSimulator.start(payload.seed(), payload.elapsedMillis());
        });
        // The Mg start also gets the speed history, which it replays over elapsedMillis to place
        // walls that have already moved at changing speeds.
        receive(WallSeedMg.TYPE, WallSeedMg.CODEC, payload -> {
            WallCollisionHandler.reset();
            WallSimulatorMg.start(payload.seed(), payload.elapsedMillis(), payload.speedHistory());
        });
        // The blockdash velocity carries a sideways flag along with the speed. The Mg velocity is
        // the speed alone.
        receive(WallVelocity.TYPE, WallVelocity.CODEC,
                payload -> WallSimulator.setVelocity(payload.bdSpeed(), payload.sidewaysActive()));
        receive(WallVelocityMg.TYPE, WallVelocityMg.CODEC, payload -> WallSimulatorMg.setVelocity(payload.speed()));
        // Each stop packet reaches only its own simulator, so the two runs are stopped separately.
        receive(WallStop.TYPE, WallStop.CODEC, payload -> WallSimulator.stop());
        receive(WallStopMg.TYPE, WallStopMg.CODEC, payload -> WallSimulatorMg.stop());
        receive(LoadingScreen.TYPE, LoadingScreen.CODEC, payload -> {
            if (payload.show()) {
                LoadingScreenRenderer.show();
            } else {
                LoadingScreenRenderer.hide();
            }
        });
        // The intro lock and the perspective lock are separate flags. The tests show that the
        // intro lock also holds the mouse look, while the perspective lock only holds first
        // person.
        receive(IntroLock.TYPE, IntroLock.CODEC, payload -> IntroCameraLock.setIntroLocked(payload.locked()));
        receive(PerspectiveLock.TYPE, PerspectiveLock.CODEC,
                payload -> IntroCameraLock.setPerspectiveLocked(payload.locked()));

        // Each component registers its own hooks here, once per client start, after all the
        // receivers are in place.
        WallSimulator.registerTick();
        WallSimulatorMg.registerTick();
        WallCollisionHandler.register();
        LoadingScreenRenderer.register();
    }

    /** Registers a server payload and the call it makes; receivers run on the client thread. */
    private static <T extends CustomPacketPayload> void receive(CustomPacketPayload.Type<T> type,
                                                                StreamCodec<RegistryFriendlyByteBuf, T> codec,
                                                                Consumer<T> receiver) {
        // The type and codec are registered for the clientbound play phase so that the networking
        // layer can decode the packet before the receiver below is attached to it.
        PayloadTypeRegistry.clientboundPlay().register(type, codec);
        // The networking context is dropped; each receiver needs only the decoded payload.
        ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) -> receiver.accept(payload));
    }
}
