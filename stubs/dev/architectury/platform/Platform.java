// Stand-in for Architectury's Platform: the environment, taken from the physical side NeoForge was started on.
package dev.architectury.platform;

import dev.architectury.utils.Env;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public final class Platform {
    private Platform() {
    }

    public static Env getEnvironment() {
        return FMLEnvironment.dist == Dist.CLIENT ? Env.CLIENT : Env.SERVER;
    }
}
