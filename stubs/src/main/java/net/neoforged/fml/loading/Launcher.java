package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import com.simibubi.create.compat.curios.GogglesCurioRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/**
 * Stand-in for the loader's start of a game client (with its integrated server): it loads the mod
 * whose META-INF/neoforge.mods.toml is on the class path and fires the loader's events. Run with the
 * mixin agent, as the README says.
 */
public final class Launcher {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static Loaded loaded;

    private Launcher() {
    }

    /** What the loaded mod registered. */
    public record Loaded(String modId, IEventBus modBus, ModContainer container, Map<ResourceLocation, Object> items,
                         Map<ResourceLocation, Object> tabs, Map<ModelResourceLocation, BakedModel> models) {
    }

    /** A baked model read from a model file of the mod's assets. */
    public record JsonModel(String path) implements BakedModel {
    }

    public static void main(String[] args) throws Exception {
        Loaded mod = load();
        System.out.println("Loaded mod " + mod.modId() + " (" + FMLEnvironment.dist + ")");
        mod.items().forEach((id, item) -> System.out.println("item " + id + " (" + item.getClass().getSimpleName() + ")"));
        mod.tabs().forEach((id, value) -> {
            CreativeModeTab tab = (CreativeModeTab) value;
            List<String> shown = tab.getDisplayItems().stream().map(item -> idOf(mod, item)).toList();
            System.out.println("creative tab " + id + " \"" + tab.getDisplayName().getString() + "\", icon "
                    + idOf(mod, tab.getIconItem().getItem()) + ", items " + shown);
        });
        PayloadRegistrar.REGISTERED.forEach((id, registration) ->
                System.out.println("payload " + id + " (version " + registration.version() + ", play to client)"));
        mod.container().configs().forEach((type, spec) -> spec.getValues().forEach(value ->
                System.out.println("config " + type + " " + value.getPath() + " = " + value.get())));
        mod.models().forEach((id, model) -> System.out.println("model " + id + " -> " + model));
        mod.items().forEach((id, item) -> {
            Object renderer = CuriosRendererRegistry.getRenderer((Item) item);
            System.out.println("curios renderer " + id + " -> " + (renderer instanceof GogglesCurioRenderer goggles
                    ? "GogglesCurioRenderer of " + goggles.model.layer() : renderer));
        });
    }

    private static String idOf(Loaded mod, Item item) {
        return mod.items().entrySet().stream().filter(e -> e.getValue() == item).map(e -> e.getKey().toString())
                .findFirst().orElse(String.valueOf(item));
    }

    /** Loads the mod once; later calls return what the first one loaded. */
    public static synchronized Loaded load() throws Exception {
        if (loaded != null) return loaded;
        FMLEnvironment.dist = Dist.CLIENT;

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modBus);
        String modId = null;
        for (Class<?> type : annotatedModClasses()) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                modId = mod.value();
                // This stub looks only for a constructor taking a ModContainer; NeoForge also
                // accepts mod constructors that take the mod bus or the Dist, in any mix.
                type.getConstructor(ModContainer.class).newInstance(container);
            }
        }
        if (modId == null) throw new IllegalStateException("No @Mod class found next to META-INF/neoforge.mods.toml");

        // This stub posts a RegisterEvent for just these two registries, while NeoForge posts one
        // for each registry.
        Map<ResourceLocation, Object> items = register(modBus, Registries.ITEM);
        Map<ResourceLocation, Object> tabs = register(modBus, Registries.CREATIVE_MODE_TAB);
        modBus.post(new RegisterPayloadHandlersEvent());
        container.configs().values().forEach(ModConfigSpec::load);
        setup(modBus, new FMLCommonSetupEvent());
        setup(modBus, new FMLClientSetupEvent());
        // The client's first resource reload, which loads the entity model layers (Create's goggle layer among them).
        Minecraft.getInstance().getEntityModels().onResourceManagerReload(List.of(GogglesCurioRenderer.LAYER));
        Language.load(modId);

        // This map holds only the mod's item models that have a JSON file, while the game's baking
        // result holds every baked model.
        Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
        for (ResourceLocation id : items.keySet()) {
            String path = "assets/" + id.namespace() + "/models/item/" + id.path() + ".json";
            if (ClassLoader.getSystemResource(path) != null) models.put(ModelResourceLocation.inventory(id), new JsonModel(path));
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));

        loaded = new Loaded(modId, modBus, container, items, tabs, models);
        return loaded;
    }

    private static Map<ResourceLocation, Object> register(IEventBus modBus, ResourceKey<?> registry) {
        return modBus.post(new RegisterEvent(registry)).getEntries();
    }

    private static void setup(IEventBus modBus, ParallelDispatchEvent event) {
        // The enqueued work runs straight after this post; the loader first runs the listeners of
        // different mods in parallel.
        modBus.post(event).runEnqueuedWork();
    }

    /**
     * The classes beside the mod's META-INF/neoforge.mods.toml marked @Mod or @EventBusSubscriber,
     * found by reading their bytes, so that no other class (and no mixin) is loaded.
     */
    private static List<Class<?>> annotatedModClasses() throws Exception {
        URL toml = ClassLoader.getSystemResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        Path tomlPath;
        try {
            tomlPath = Path.of(toml.toURI());
        } catch (FileSystemNotFoundException inJar) {
            FileSystems.newFileSystem(toml.toURI(), Map.of());
            tomlPath = Path.of(toml.toURI());
        }
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(tomlPath.getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                String name = annotatedClassName(file);
                if (name != null) found.add(Class.forName(name, false, ClassLoader.getSystemClassLoader()));
            }
        }
        return found;
    }

    private static String annotatedClassName(Path file) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = Files.newInputStream(file)) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        if (node.visibleAnnotations == null) return null;
        for (AnnotationNode annotation : node.visibleAnnotations) {
            if (annotation.desc.equals(MOD) || annotation.desc.equals(SUBSCRIBER)) return node.name.replace('/', '.');
        }
        return null;
    }
}
