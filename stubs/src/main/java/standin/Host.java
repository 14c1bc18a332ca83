// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): the host that plays Forge and Minecraft.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.SimpleEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Loads a mod as Forge does (once per JVM), then runs servers of one overworld and one player,
 * with the client that player sits at; a test or the run command acts as that player.
 */
public final class Host {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.of(new ResourceLocation("dimension"), new ResourceLocation("overworld"));
    private static Host instance;

    public final SimpleEventBus modBus = new SimpleEventBus();
    public final Object mod;
    public final String modId;
    public final Minecraft client = new Minecraft();
    public final EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    /** Each item's client extensions, as Forge asks the item for them (initializeClient) on the client. */
    public final Map<Item, IClientItemExtensions> itemExtensions = new HashMap<>();

    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    public ClientLevel clientLevel;
    public LocalPlayer clientPlayer;
    private int syncedUpdates;

    /** What a stopped server leaves: blocks with their block-entity tags, entities, saved data, forced chunks. */
    public record Save(Map<BlockPos, BlockState> blocks, Map<BlockPos, CompoundTag> blockEntities,
                       List<CompoundTag> entities, Map<String, CompoundTag> savedData, Object forcedChunks) {
    }

    private Host(String modClass) throws ReflectiveOperationException {
        Minecraft.setInstance(client);
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        mod = Class.forName(modClass).getConstructor().newInstance();
        DeferredRegister.fireRegistration(modBus);
        modBus.post(new FMLCommonSetupEvent());
        // Client setup fires in the same JVM right after common setup; Forge fires it only on a
        // physical client.
        modBus.post(new FMLClientSetupEvent());
        modBus.post(layers);
        layers.layerDefinitions.forEach((location, definition) -> client.m_167973_().register(location, definition.get()));
        modBus.post(renderers);
        renderers.entityRenderers.forEach((type, provider) -> client.m_91290_().register(type, cast(provider)));
        renderers.blockEntityRenderers.forEach((type, provider) -> client.m_167982_().register(type, cast(provider)));
        ForgeRegistries.ITEMS.getValues().forEach(item -> item.initializeClient(ext -> itemExtensions.put(item, ext)));
        modId = mod.getClass().getAnnotation(net.minecraftforge.fml.common.Mod.class).value();
        client.models.load(modId);
        ForgeRegistries.SOUND_EVENTS.getKeys().stream().filter(k -> k.m_135827_().equals(modId)).forEach(client.m_91106_()::isKnown);
        NetworkHooks.screenOpener = (serverPlayer, type, id, extraData, title) -> {
            AbstractContainerMenu menu = type.create(id, clientPlayer.m_150109_(), extraData);
            clientPlayer.f_36096_ = menu;
            client.showScreen(MenuScreens.createScreen(type, menu, clientPlayer.m_150109_(), title));
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** The host with the mod loaded: constructed, registered, set up (common and client), renderers registered. */
    public static synchronized Host boot(String modClass) {
        // A later call with another class name still returns the mod loaded first.
        if (instance == null) {
            try {
                instance = new Host(modClass);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load mod " + modClass, e);
            }
        }
        return instance;
    }

    /** Starts a new server on an empty world. */
    public void start() {
        start(null);
    }

    /** Starts a new server, from a save if one is given: blocks and block entities, entities, saved data, tickets. */
    public void start(Save save) {
        server = new MinecraftServer();
        level = new ServerLevel(server, OVERWORLD,
                save == null ? new DimensionDataStorage() : new DimensionDataStorage(new HashMap<>(save.savedData())));
        clientLevel = new ClientLevel(OVERWORLD);
        clientPlayer = new LocalPlayer(clientLevel);
        client.f_91073_ = clientLevel;
        client.f_91074_ = clientPlayer;
        client.showScreen(null);
        syncedUpdates = 0;
        // As a server does: the level loads (LevelEvent.Load), its saved forced-chunk tickets are validated by
        // each mod's callback, then its chunks load (block entities m_142466_, onLoad); ServerStartingEvent after.
        ForgeChunkManager.restoreTickets(save == null ? new HashMap<>() : cast(save.forcedChunks()));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        ForgeChunkManager.runLoadingCallbacks(level);
        if (save != null) {
            save.blocks().forEach((pos, state) -> level.restoreBlock(pos, state, save.blockEntities().get(pos)));
            // Flag 2 sends the change to clients.
            save.blocks().forEach((pos, state) -> level.m_7260_(pos, Blocks.f_50016_.m_49966_(), state, 2)); // sent to the client
            save.entities().forEach(tag -> level.m_7967_(EntityType.loadEntity(tag, level)));
        }
        player = new ServerPlayer(level);
        player.clientSide = clientPlayer;
        server.m_6846_().addPlayer(player);
        level.m_7967_(player);
        SimpleChannel.clientPlayer = player;
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        syncClient();
    }

    /** One server tick (START, the level, END), then the client catches up and ticks. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        level.tickHost();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        syncClient();
        // The client ticks right after the server, in the same call; Minecraft runs the two on
        // separate threads.
        clientLevel.tickBlockEntities();
        clientLevel.tickEntities();
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Stops the server: ServerStoppingEvent, saved data written, block entities unloaded. Returns the save. */
    public Save stop() {
        client.showScreen(null);
        client.m_91106_().stopAll(); // the client leaves the world: its sounds stop
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        level.m_8895_().m_78151_();
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
        List<CompoundTag> entities = new ArrayList<>();
        for (LevelChunk chunk : level.loadedChunks()) {
            blocks.putAll(chunk.blockStates());
            chunk.m_62954_().forEach((pos, be) -> blockEntities.put(pos, be.saveTag()));
        }
        for (Entity entity : level.entities()) {
            if (!(entity instanceof Player) && !entity.m_213877_()) {
                CompoundTag tag = new CompoundTag();
                entity.saveHost(tag);
                entities.add(tag);
            }
        }
        for (LevelChunk chunk : level.loadedChunks()) {
            new ArrayList<>(chunk.m_62954_().values()).forEach(BlockEntity::m_7651_);
        }
        SimpleChannel.clientPlayer = null;
        return new Save(blocks, blockEntities, entities, new HashMap<>(level.m_8895_().savedTags),
                ForgeChunkManager.saveTickets());
    }

    // ---- the client mirrors the server ----

    /**
     * Block changes and block-entity updates since the last sync reach the client level; entities, the player's
     * inventory and the open menu (slots, data slots) are mirrored.
     */
    private void syncClient() {
        List<Level.BlockUpdate> updates = level.blockUpdates;
        for (; syncedUpdates < updates.size(); syncedUpdates++) {
            BlockPos pos = updates.get(syncedUpdates).pos();
            BlockState state = level.m_8055_(pos);
            BlockEntity serverBe = level.m_7702_(pos);
            boolean created = clientLevel.m_8055_(pos) != state && clientLevel.changeBlock(pos, state, false)
                    && serverBe != null;
            BlockEntity clientBe = clientLevel.m_7702_(pos);
            if (serverBe == null || clientBe == null) continue;
            if (created) {
                clientBe.handleUpdateTag(serverBe.m_5995_());
            } else if (serverBe.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
                // Forge passes the receiving connection here; this host passes null.
                clientBe.onDataPacket(null, packet);
            }
        }
        Map<UUID, Entity> mirrored = new HashMap<>();
        for (Entity entity : clientLevel.entities()) mirrored.put(entity.m_20148_(), entity);
        for (Entity entity : level.entities()) {
            if (entity instanceof Player) continue;
            Entity copy = mirrored.remove(entity.m_20148_());
            if (copy == null) {
                copy = entity.getType().create(clientLevel);
                copy.setUUID(entity.m_20148_());
                clientLevel.addEntity(copy);
            }
            copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
            copy.m_20256_(entity.m_20184_());
            copy.synchedData().copyValuesFrom(entity.synchedData());
        }
        mirrored.values().forEach(Entity::m_146870_);
        for (int i = 0; i < Inventory.SIZE; i++) {
            clientPlayer.m_150109_().f_35974_.set(i, player.m_150109_().f_35974_.get(i).m_41777_());
        }
        if (player.f_36096_ != null && clientPlayer.f_36096_ != null) {
            clientPlayer.f_36096_.syncFrom(player.f_36096_);
        }
    }

    // ---- acting as the player ----

    public void give(ItemStack stack) {
        player.m_150109_().m_36054_(stack);
    }

    /** Places a block as the player would, facing the player's way, with its block entity. */
    public BlockState place(BlockPos pos, Block block) {
        BlockPlaceContext context = new BlockPlaceContext(player);
        BlockState state = block.m_5573_(context);
        level.m_46597_(pos, state == null ? block.m_49966_() : state);
        block.m_6402_(level, pos, level.m_8055_(pos), player, ItemStack.f_41583_);
        syncClient();
        return level.m_8055_(pos);
    }

    public void remove(BlockPos pos) {
        level.m_7471_(pos, false);
        syncClient();
    }

    /** Right-clicks the block with what the player holds. */
    public InteractionResult use(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos)));
        syncClient();
        return result;
    }

    public Screen screen() {
        return client.screen;
    }

    /** Clicks the middle of a widget of the open screen. */
    public void click(AbstractWidget widget) {
        clickAt(widget.x + widget.width / 2.0, widget.y + widget.height / 2.0);
    }

    /** Clicks (press, release) at a point of the open screen. */
    public void clickAt(double x, double y) {
        client.screen.m_6375_(x, y, 0);
        // The press and release land on the same point, with no mouse movement or drag between
        // them.
        client.screen.m_6348_(x, y, 0);
        syncClient();
    }

    /** Shift-clicks a slot of the open menu: the server menu moves its stack (m_7648_), as on the click packet. */
    public ItemStack shiftClick(int slot) {
        ItemStack moved = player.f_36096_.m_7648_(player, slot);
        syncClient();
        return moved;
    }

    /** What the open screen draws with the mouse at (mouseX, mouseY). */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        client.screen.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** Clicks the middle of a text the open screen draws (a tab, a drawn button's label). */
    public void clickText(String text) {
        GuiGraphics.Text drawn = render(-1, -1).texts.stream().filter(t -> t.plain().equals(text)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No text '" + text + "' on the screen"));
        // 4 is about half the 9-pixel line height of Minecraft's font.
        clickAt(drawn.x() + client.font.m_92895_(drawn.text()) / 2.0, drawn.y() + 4);
    }

    /** Presses a key (GLFW key code) on the open screen. */
    public void key(int keyCode) {
        client.screen.m_7933_(keyCode, 0, 0);
        syncClient();
    }

    /** Types into the open screen as a keyboard does: each key is pressed, then its character typed. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            // GLFW key codes for letters, digits and space match their uppercase character codes.
            // No key release is sent, unlike Minecraft's keyboard handler.
            if (client.screen != null) client.screen.m_7933_(Character.toUpperCase(c), 0, 0);
            if (client.screen != null) client.screen.m_5534_(c, 0);
        }
    }

    public void pressEnter() {
        // 257 is GLFW's Enter key.
        key(257);
    }

    /** Closes the open screen and the player's menu. */
    public void closeScreen() {
        client.showScreen(null);
        player.f_36096_ = null;
        clientPlayer.f_36096_ = null;
    }

    // ---- the client looks at items and draws a frame (camera at the origin) ----

    /** The lines the item adds to the tooltip of a stack the player hovers. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, clientLevel, lines, TooltipFlag.NORMAL);
        return lines;
    }

    /** Whether the stack is drawn with the enchantment glint. */
    public boolean foil(ItemStack stack) {
        return stack.m_41720_().m_5812_(stack);
    }

    /** Draws the stack with its item's custom renderer; null if it has none, or its model's parent is not builtin/entity. */
    public MultiBufferSource.BufferSource renderItem(ItemStack stack, ItemDisplayContext context) {
        IClientItemExtensions ext = itemExtensions.get(stack.m_41720_());
        BlockEntityWithoutLevelRenderer renderer = ext == null ? null : ext.getCustomRenderer();
        if (renderer == null || !client.models.isBuiltinEntity(ForgeRegistries.ITEMS.getKey(stack.m_41720_()))) return null;
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // The item is drawn at full brightness (0xF000F0) with no overlay, not with the world's
        // light.
        renderer.m_108829_(stack, context, new PoseStack(), buffers, 0xF000F0, OverlayTexture.f_118083_);
        return buffers;
    }

    /** Draws the client's block entity at pos with its renderer. */
    public MultiBufferSource.BufferSource renderBlockEntity(BlockPos pos, float partialTick) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        PoseStack pose = new PoseStack();
        pose.m_85837_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        client.m_167982_().render(clientLevel.m_7702_(pos), partialTick, pose, buffers);
        return buffers;
    }

    /** Draws the client's copy of a server entity where it is. */
    public MultiBufferSource.BufferSource renderEntity(Entity entity, float partialTick) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        Entity copy = clientLevel.findEntity(entity.m_20148_());
        client.m_91290_().m_114384_(copy, copy.m_20185_(), copy.m_20186_(), copy.m_20189_(), copy.m_146908_(),
                partialTick, new PoseStack(), buffers, 0xF000F0);
        return buffers;
    }

    // ---- the run command ----

    public static void main(String[] args) {
        Host host = boot(args[0]);
        String modId = host.modId;
        print(modId, "blocks", ForgeRegistries.BLOCKS);
        print(modId, "items", ForgeRegistries.ITEMS);
        print(modId, "block entity types", ForgeRegistries.BLOCK_ENTITY_TYPES);
        print(modId, "entity types", ForgeRegistries.ENTITY_TYPES);
        print(modId, "menu types", ForgeRegistries.MENU_TYPES);
        print(modId, "sound events", ForgeRegistries.SOUND_EVENTS);
        System.out.println("layer definitions: " + host.layers.layerDefinitions.keySet());
        System.out.println("entity renderers: " + host.renderers.entityRenderers.size()
                + ", block entity renderers: " + host.renderers.blockEntityRenderers.size());
        System.out.println("models, textures and sounds not found: " + (Assets.MISSING.isEmpty() ? "none" : Assets.MISSING));
        host.start();
        host.tick(200);
        host.stop();
        System.out.println("server ran 200 ticks and stopped");
    }

    private static void print(String modId, String what, IForgeRegistry<?> registry) {
        List<ResourceLocation> keys = registry.getKeys().stream().filter(k -> k.m_135827_().equals(modId)).toList();
        System.out.println(what + " (" + keys.size() + "): " + keys);
    }
}
