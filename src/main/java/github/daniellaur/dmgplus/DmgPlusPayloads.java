/*
 * Defines the wire format of every packet the client accepts from the server. Each packet is a
 * record with a Type built by payloadType and a StreamCodec. A codec's decoder must read the
 * fields back in the same order and widths the encoder wrote them, or every later field is
 * misread. DmgPlusClient registers each TYPE and CODEC pair and passes the decoded record to the
 * matching client call. Records with no fields use a unit codec.
 */
package github.daniellaur.dmgplus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The game server's packets to the client, in the dmgplus namespace. Fields are written in the
 * order of each record's components; the README lists them.
 */
public final class DmgPlusPayloads {

    private DmgPlusPayloads() {}

    /**
     * Every id shares the dmgplus namespace, so a packet id is dmgplus: followed by the path, for
     * example dmgplus:wall_seed, which is the name the tests send.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String path) {
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("dmgplus", path));
    }

    /**
     * Sixteen bytes: two longs, the seed first and then the milliseconds already elapsed in the
     * run.
     */
    public record WallSeed(long seed, long elapsedMillis) implements CustomPacketPayload {
        public static final Type<WallSeed> TYPE = payloadType("wall_seed");
        public static final StreamCodec<RegistryFriendlyByteBuf, WallSeed> CODEC = CustomPacketPayload.codec(
                (payload, buf) -> {
                    // The decoder's two readLong calls are arguments evaluated left to right, so
                    // the seed is read back first, matching this write order.
                    buf.writeLong(payload.seed);
                    buf.writeLong(payload.elapsedMillis);
                },
                buf -> new WallSeed(buf.readLong(), buf.readLong()));

        @Override
        public Type<WallSeed> type() {
            return TYPE;
        }
    }

    /** The speed history is a VarInt count, then each point's atMs and speed. */
    public record WallSeedMg(long seed, long elapsedMillis, List<WallSimulatorMg.SpeedPoint> speedHistory)
            implements CustomPacketPayload {
        public static final Type<WallSeedMg> TYPE = payloadType("wall_seed_mg");
        public static final StreamCodec<RegistryFriendlyByteBuf, WallSeedMg> CODEC = CustomPacketPayload.codec(
                (payload, buf) -> {
                    buf.writeLong(payload.seed);
                    buf.writeLong(payload.elapsedMillis);
                    // A VarInt count takes one byte for up to 127 points. Each point adds 8 + 8
                    // bytes, so two points make 16 + 1 + 32 = 49 bytes in all.
                    buf.writeVarInt(payload.speedHistory.size());
                    for (WallSimulatorMg.SpeedPoint point : payload.speedHistory) {
                        buf.writeLong(point.atMs());
                        buf.writeDouble(point.speed());
                    }
                },
                buf -> {
                    long seed = buf.readLong();
                    long elapsedMillis = buf.readLong();
                    // A count of zero, or a negative VarInt, skips the loop and gives an empty
                    // history rather than an error.
                    List<WallSimulatorMg.SpeedPoint> speedHistory = new ArrayList<>();
                    // The list grows as points are read, so a count larger than the packet runs out
                    // of bytes instead of reserving room up front.
                    for (int n = buf.readVarInt(); n > 0; n--) {
                        speedHistory.add(new WallSimulatorMg.SpeedPoint(buf.readLong(), buf.readDouble()));
                    }
                    return new WallSeedMg(seed, elapsedMillis, speedHistory);
                });

        @Override
        public Type<WallSeedMg> type() {
            return TYPE;
        }
    }

    /**
     * Nine bytes: the speed as a double, then one byte for the sideways flag, read back in that
     * order.
     */
    public record WallVelocity(double bdSpeed, boolean sidewaysActive) implements CustomPacketPayload {
        public static final Type<WallVelocity> TYPE = payloadType("wall_velocity");
        public static final StreamCodec<RegistryFriendlyByteBuf, WallVelocity> CODEC = CustomPacketPayload.codec(
                (payload, buf) -> {
                    buf.writeDouble(payload.bdSpeed);
                    buf.writeBoolean(payload.sidewaysActive);
                },
                buf -> new WallVelocity(buf.readDouble(), buf.readBoolean()));

        @Override
        public Type<WallVelocity> type() {
            return TYPE;
        }
    }

    /**
     * Eight bytes: only the speed, since the Mg velocity has no sideways flag.
     */
    public record WallVelocityMg(double speed) implements CustomPacketPayload {
        public static final Type<WallVelocityMg> TYPE = payloadType("wall_velocity_mg");
        public static final StreamCodec<RegistryFriendlyByteBuf, WallVelocityMg> CODEC = CustomPacketPayload.codec(
                (payload, buf) -> buf.writeDouble(payload.speed),
                buf -> new WallVelocityMg(buf.readDouble()));

        @Override
        public Type<WallVelocityMg> type() {
            return TYPE;
        }
    }

    /**
     * Carries no bytes. The unit codec writes nothing and always decodes to the instance given
     * here.
     */
    public record WallStop() implements CustomPacketPayload {
        public static final Type<WallStop> TYPE = payloadType("wall_stop");
        public static final StreamCodec<RegistryFriendlyByteBuf, WallStop> CODEC = StreamCodec.unit(new WallStop());

        @Override
        public Type<WallStop> type() {
            return TYPE;
        }
    }

    public record WallStopMg() implements CustomPacketPayload {
        public static final Type<WallStopMg> TYPE = payloadType("wall_stop_mg");
        public static final StreamCodec<RegistryFriendlyByteBuf, WallStopMg> CODEC = StreamCodec.unit(new WallStopMg());

        @Override
        public Type<WallStopMg> type() {
            return TYPE;
        }
    }

    /**
     * One byte: true shows the loading screen and false hides it, as DmgPlusClient maps it.
     */
    public record LoadingScreen(boolean show) implements CustomPacketPayload {
        public static final Type<LoadingScreen> TYPE = payloadType("loading_screen");
        public static final StreamCodec<RegistryFriendlyByteBuf, LoadingScreen> CODEC = CustomPacketPayload.codec(
                (payload, buf) -> buf.writeBoolean(payload.show),
                buf -> new LoadingScreen(buf.readBoolean()));

        @Override
        public Type<LoadingScreen> type() {
            return TYPE;
        }
    }

    /**
     * One byte: true locks and false releases.
     */
    public record IntroLock(boolean locked) implements CustomPacketPayload {
        public static final Type<IntroLock> TYPE = payloadType("intro_lock");
        public static final StreamCodec<RegistryFriendlyByteBuf, IntroLock> CODEC = CustomPacketPayload.codec(
                (payload, buf) -> buf.writeBoolean(payload.locked),
                buf -> new IntroLock(buf.readBoolean()));

        @Override
        public Type<IntroLock> type() {
            return TYPE;
        }
    }

    /**
     * One byte, like IntroLock, but it drives a separate flag.
     */
    public record PerspectiveLock(boolean locked) implements CustomPacketPayload {
        public static final Type<PerspectiveLock> TYPE = payloadType("perspective_lock");
        public static final StreamCodec<RegistryFriendlyByteBuf, PerspectiveLock> CODEC = CustomPacketPayload.codec(
                (payload, buf) -> buf.writeBoolean(payload.locked),
                buf -> new PerspectiveLock(buf.readBoolean()));

        @Override
        public Type<PerspectiveLock> type() {
            return TYPE;
        }
    }
}
