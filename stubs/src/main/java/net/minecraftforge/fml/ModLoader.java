// Stand-in for Forge's mod loading (not the real loader code): does Forge's part for one mod, in Forge's order.
package net.minecraftforge.fml;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ModLoader {
    private static final RegisterKeyMappingsEvent KEY_MAPPINGS = new RegisterKeyMappingsEvent();

    /**
     * 构造 @Mod 类；把 @Mod.EventBusSubscriber 类（Forge 扫描 jar 找到的那些，这里由宿主列出）
     * 注册到它们声明的总线上；加载已注册的配置；客户端上发出按键注册事件
     */
    public static Object loadMod(Class<?> modClass, Class<?>... subscribers) throws ReflectiveOperationException {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " has no @Mod");
        ModList.get().addLoaded(mod.value());
        Object instance = modClass.getConstructor().newInstance();
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            // The annotation's modid is ignored here; Forge registers only subscribers whose modid
            // matches the mod being loaded.
            if (sub != null && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                sub.bus().bus().register(subscriber);
            }
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // No file is read, so each config is announced still holding its defaults.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) modBus.post(new ModConfigEvent.Loading(config));
        if (FMLEnvironment.dist == Dist.CLIENT) modBus.post(KEY_MAPPINGS);
        return instance;
    }

    /** 配置文件改动后 Forge 发出的重载事件 */
    public static void reloadConfigs() {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    /** 控制设置里列出的按键 */
    public static List<KeyMapping> getKeyMappings() { return KEY_MAPPINGS.getMappings(); }
}
