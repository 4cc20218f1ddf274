// The example start: plays FML and the game around the mod, and no more. It constructs the mod
// on the client side, posts the registration events on the mod bus, sets up a level with the
// local player, then reads one command a line and prints what happens. Not part of the mod.
package example;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jp.midevex.riohpui.RioHpUiMod;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;

public final class ExampleGame {
    static {
        // The event bus logs through log4j's API; the game's own log4j setup is not here.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static final Map<String, String> USAGE = Map.ofEntries(
            Map.entry("spawn", "spawn mob|player NAME HEALTH MAX X Y Z"),
            Map.entry("attr", "attr ID max_health|armor base VALUE | attr ID max_health|armor add AMOUNT addition|multiply_base|multiply_total"),
            Map.entry("equip", "equip ID mainhand|offhand|head|chest|legs|feet NAME COUNT [DAMAGE MAX_DAMAGE]"),
            Map.entry("effect", "effect ID EFFECT AMPLIFIER SECONDS"),
            Map.entry("hurt", "hurt ID AMOUNT"),
            Map.entry("heal", "heal ID AMOUNT"),
            Map.entry("attack", "attack ID AMOUNT   (the player hits it)"),
            Map.entry("invisible", "invisible ID"),
            Map.entry("look", "look ID"),
            Map.entry("turn", "turn YAW PITCH"),
            Map.entry("tp", "tp X Y Z"),
            Map.entry("time", "time DAY_TIME"),
            Map.entry("press", "press H|J|O"),
            Map.entry("shift", "shift on|off"),
            Map.entry("alt", "alt on|off"),
            Map.entry("tick", "tick [N]"),
            Map.entry("hud", "hud"),
            Map.entry("world", "world"),
            Map.entry("screen", "screen"),
            Map.entry("click", "click X Y"),
            Map.entry("down", "down X Y"),
            Map.entry("drag", "drag X Y"),
            Map.entry("up", "up X Y"),
            Map.entry("scroll", "scroll X Y DELTA"),
            Map.entry("type", "type TEXT"),
            Map.entry("backspace", "backspace [N]"),
            Map.entry("third", "third on|off"),
            Map.entry("camera", "camera"),
            Map.entry("wheel", "wheel DELTA"),
            Map.entry("gamma", "gamma"),
            Map.entry("quit", "quit"));

    private final Minecraft minecraft = new Minecraft(960, 540);
    private final List<KeyMapping> keys = new ArrayList<>();
    private final Map<String, IGuiOverlay> overlays;
    private final ForgeGui gui = new ForgeGui();
    private boolean thirdPerson;
    private double mouseX;
    private double mouseY;
    private final List<String> output = new ArrayList<>();

    public ExampleGame() {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        new RioHpUiMod(context);
        // Only the key-mapping and overlay registration events are posted; FML would also fire the
        // setup events, such as FMLClientSetupEvent, on the mod bus.
        context.getModEventBus().post(new RegisterKeyMappingsEvent(keys));
        RegisterGuiOverlaysEvent overlayEvent = new RegisterGuiOverlaysEvent();
        context.getModEventBus().post(overlayEvent);
        overlays = overlayEvent.overlays();

        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91074_ = new LocalPlayer("Player", 20.0F);
        minecraft.f_91074_.setPos(0.0D, 64.0D, 0.0D);
        minecraft.f_91073_.addEntity(minecraft.f_91074_);
    }

    /** What the start printed: the mod's registrations and the local player. */
    public String banner() {
        List<String> names = new ArrayList<>();
        for (KeyMapping key : keys) {
            names.add(key.getName() + " (" + (char) key.getKey() + ")");
        }
        return "key mappings: " + String.join(", ", names) + "\n"
                + "overlays: " + String.join(", ", overlays.keySet()) + "\n"
                + "player " + describe(minecraft.f_91074_) + "\n"
                + "commands: " + String.join(", ", new java.util.TreeSet<>(USAGE.keySet()));
    }

    /** Runs one command line and returns what it printed. */
    public String run(String line) {
        output.clear();
        String[] words = line.trim().split("\\s+");
        Screen screenBefore = minecraft.f_91080_;
        int messagesBefore = minecraft.f_91074_.actionBar.size();
        try {
            execute(words, line.trim());
        } catch (IllegalStateException e) {
            output.add(e.getMessage());
        } catch (RuntimeException e) {
            output.add(USAGE.containsKey(words[0]) ? "usage: " + USAGE.get(words[0]) : "unknown command; commands: " + String.join(", ", new java.util.TreeSet<>(USAGE.keySet())));
        }
        for (String message : minecraft.f_91074_.actionBar.subList(messagesBefore, minecraft.f_91074_.actionBar.size())) {
            output.add("action bar: " + message);
        }
        if (minecraft.f_91080_ != screenBefore) {
            output.add(minecraft.f_91080_ == null ? "screen closed" : "screen opened: " + minecraft.f_91080_.getClass().getSimpleName());
        }
        return String.join("\n", output);
    }

    private void execute(String[] w, String line) {
        LocalPlayer player = minecraft.f_91074_;
        switch (w[0]) {
            case "spawn" -> {
                LivingEntity entity = switch (w[1]) {
                    case "mob" -> new Mob(w[2], (float) number(w[4]));
                    case "player" -> new RemotePlayer(w[2], (float) number(w[4]));
                    default -> throw new IllegalArgumentException(w[1]);
                };
                entity.setHealth((float) number(w[3]));
                entity.setPos(number(w[5]), number(w[6]), number(w[7]));
                minecraft.f_91073_.addEntity(entity);
                output.add("spawned " + describe(entity));
            }
            case "attr" -> {
                LivingEntity entity = living(w[1]);
                Attribute attribute = switch (w[2]) {
                    case "max_health" -> Attributes.f_22276_;
                    case "armor" -> Attributes.f_22284_;
                    default -> throw new IllegalArgumentException(w[2]);
                };
                if (w[3].equals("base")) {
                    entity.m_21051_(attribute).setBaseValue(number(w[4]));
                } else if (w[3].equals("add")) {
                    AttributeModifier.Operation operation = AttributeModifier.Operation.valueOf(w[5].toUpperCase(Locale.ROOT));
                    entity.m_21051_(attribute).addModifier(new AttributeModifier(UUID.randomUUID(), "example", number(w[4]), operation));
                } else {
                    throw new IllegalArgumentException(w[3]);
                }
                output.add(String.format(Locale.ROOT, "%s %s: game value %.1f", describe(entity), w[2], entity.m_21133_(attribute)));
            }
            case "equip" -> {
                LivingEntity entity = living(w[1]);
                EquipmentSlot slot = EquipmentSlot.valueOf(w[2].toUpperCase(Locale.ROOT));
                int damage = w.length > 5 ? (int) number(w[5]) : 0;
                int maxDamage = w.length > 6 ? (int) number(w[6]) : 0;
                entity.setItemSlot(slot, new ItemStack(w[3], (int) number(w[4]), maxDamage, damage));
                output.add(describe(entity) + " " + slot.name().toLowerCase(Locale.ROOT) + ": " + w[3] + " x" + (int) number(w[4]));
            }
            case "effect" -> {
                LivingEntity entity = living(w[1]);
                MobEffect effect = MobEffect.byId(w[2]);
                entity.addEffect(new MobEffectInstance(effect, (int) (number(w[4]) * 20), (int) number(w[3])));
                output.add(describe(entity) + " has " + effect.m_19481_());
            }
            // Health is set directly, bypassing LivingEntity's hurt and heal, so armour,
            // invulnerability ticks and damage events don't apply as they would in the game.
            // Attack only records the target as the player's last hurt mob first.
            case "hurt", "heal", "attack" -> {
                LivingEntity entity = living(w[1]);
                float amount = (float) number(w[2]);
                if (w[0].equals("attack")) {
                    player.setLastHurtMob(entity);
                }
                entity.setHealth(entity.m_21223_() + (w[0].equals("heal") ? amount : -amount));
                output.add(describe(entity));
            }
            case "invisible" -> {
                living(w[1]).setInvisible(true);
                output.add(describe(living(w[1])) + " is invisible");
            }
            case "look" -> {
                Entity target = entity(w[1]);
                Vec3 eye = player.m_20299_(1.0F);
                double dx = target.m_20185_() - eye.f_82479_;
                double dy = target.m_20186_() + target.m_20206_() / 2.0D - eye.f_82480_;
                double dz = target.m_20189_() - eye.f_82481_;
                player.setRot((float) -Math.toDegrees(Math.atan2(dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))));
                output.add(String.format(Locale.ROOT, "looking at %s (yaw %.1f, pitch %.1f)", describe(target), player.m_146908_(), player.getXRot()));
            }
            case "turn" -> {
                player.setRot((float) number(w[1]), (float) number(w[2]));
                output.add(String.format(Locale.ROOT, "yaw %.1f, pitch %.1f", player.m_146908_(), player.getXRot()));
            }
            case "tp" -> {
                player.setPos(number(w[1]), number(w[2]), number(w[3]));
                output.add("player " + describe(player));
            }
            case "time" -> {
                minecraft.f_91073_.setDayTime((long) number(w[1]));
                output.add("day time " + minecraft.f_91073_.m_46468_());
            }
            case "press" -> {
                KeyMapping key = keys.stream().filter(k -> w[1].length() == 1 && k.getKey() == Character.toUpperCase(w[1].charAt(0)))
                        .findFirst().orElseThrow();
                key.click();
                output.add("pressed " + key.getName());
            }
            case "shift", "alt" -> {
                boolean down = onOff(w[1]);
                if (w[0].equals("shift")) {
                    // Modifier state is a flag set by command, where the real Screen reads the
                    // held keys from the window.
                    Screen.shiftDown = down;
                } else {
                    Screen.altDown = down;
                }
                output.add(w[0] + (down ? " held" : " released"));
            }
            case "tick" -> {
                int count = w.length > 1 ? (int) number(w[1]) : 1;
                // Only the level ticks between the START and END events, while the real client
                // tick also runs the GUI, input handling and more.
                for (int i = 0; i < count; i++) {
                    minecraft.pick(1.0F);
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                    minecraft.f_91073_.tick();
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                }
                output.add(count + " tick(s)");
            }
            case "hud" -> {
                minecraft.pick(1.0F);
                for (Map.Entry<String, IGuiOverlay> overlay : overlays.entrySet()) {
                    GuiGraphics graphics = new GuiGraphics();
                    overlay.getValue().render(gui, graphics, 1.0F, minecraft.guiWidth, minecraft.guiHeight);
                    if (!graphics.drawn.isEmpty()) {
                        output.add("[" + overlay.getKey() + "]");
                        graphics.drawn.forEach(d -> output.add("  " + d));
                    }
                }
                if (output.isEmpty()) {
                    output.add("(the HUD draws nothing)");
                }
            }
            case "world" -> {
                minecraft.pick(1.0F);
                setupCamera();
                // Every stage is posted back to back with nothing drawn between them, unlike the
                // game, which posts each stage at its point in level rendering.
                for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                    MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), 1.0F));
                }
                Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
                List<MultiBufferSource.BufferSource.Text> drawn = minecraft.m_91269_().m_110104_().drawn;
                for (MultiBufferSource.BufferSource.Text text : drawn) {
                    output.add(String.format(Locale.ROOT, "world text \"%s\" at %.2f, %.2f, %.2f #%08X", text.text(),
                            text.position().x + camera.f_82479_, text.position().y + camera.f_82480_, text.position().z + camera.f_82481_, text.color()));
                }
                drawn.clear();
                if (output.isEmpty()) {
                    output.add("(the world shows no text)");
                }
            }
            case "screen" -> {
                Screen screen = openScreen();
                GuiGraphics graphics = new GuiGraphics();
                screen.m_88315_(graphics, (int) mouseX, (int) mouseY, 1.0F);
                output.add("screen " + screen.getClass().getSimpleName());
                graphics.drawn.stream().filter(d -> !d.startsWith("fill")).forEach(d -> output.add("  " + d));
            }
            case "click" -> {
                Screen screen = openScreen();
                moveMouse(w);
                // Press and release reach the screen within the same command, while the game
                // delivers them as separate input events.
                output.add("click " + screen.m_6375_(mouseX, mouseY, 0));
                screen.m_6348_(mouseX, mouseY, 0);
            }
            case "down" -> {
                Screen screen = openScreen();
                moveMouse(w);
                output.add("down " + screen.m_6375_(mouseX, mouseY, 0));
            }
            case "drag" -> {
                Screen screen = openScreen();
                double fromX = mouseX;
                double fromY = mouseY;
                moveMouse(w);
                output.add("drag " + screen.m_7979_(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY));
            }
            case "up" -> {
                Screen screen = openScreen();
                moveMouse(w);
                output.add("up " + screen.m_6348_(mouseX, mouseY, 0));
            }
            case "scroll" -> {
                Screen screen = openScreen();
                moveMouse(w);
                output.add("scroll " + screen.m_6050_(mouseX, mouseY, number(w[3])));
            }
            case "type" -> {
                Screen screen = openScreen();
                String text = line.substring(line.indexOf(' ') + 1);
                if (w.length < 2) {
                    throw new IllegalArgumentException();
                }
                // Only charTyped is called per character; the game's keyboard also sends
                // keyPressed for each key.
                text.chars().forEach(c -> screen.m_5534_((char) c, 0));
                output.add("typed \"" + text + "\"");
            }
            case "backspace" -> {
                Screen screen = openScreen();
                int count = w.length > 1 ? (int) number(w[1]) : 1;
                for (int i = 0; i < count; i++) {
                    screen.m_7933_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
                }
                output.add(count + " backspace(s)");
            }
            case "third" -> {
                thirdPerson = onOff(w[1]);
                setupCamera();
                output.add(thirdPerson ? "third person" : "first person");
            }
            case "camera" -> {
                setupCamera();
                double distance = Math.sqrt(minecraft.f_91063_.m_109153_().m_90583_().distanceToSqr(player.m_20299_(1.0F)));
                output.add(String.format(Locale.ROOT, "camera %.2f blocks from the eye (%s)", distance, thirdPerson ? "third person" : "first person"));
            }
            case "wheel" -> {
                // Only the Forge event is posted, and when it is not cancelled nothing further
                // happens here, whereas the game goes on to act on the scroll, for instance by
                // changing the hotbar slot.
                boolean cancelled = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(number(w[1])));
                output.add(cancelled ? "wheel taken by a mod" : "wheel left to the game");
            }
            case "gamma" -> output.add("gamma " + minecraft.f_91066_.gamma().m_231551_());
            case "quit" -> output.add("bye");
            default -> throw new IllegalArgumentException(w[0]);
        }
    }

    /** As the game sets the camera up each frame, then lets mods adjust it. */
    private void setupCamera() {
        minecraft.f_91063_.m_109153_().setup(minecraft.f_91074_, thirdPerson, 1.0F);
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(minecraft.f_91063_.m_109153_()));
    }

    private Screen openScreen() {
        if (minecraft.f_91080_ == null) {
            throw new IllegalStateException("no screen is open");
        }
        return minecraft.f_91080_;
    }

    private void moveMouse(String[] w) {
        mouseX = number(w[1]);
        mouseY = number(w[2]);
    }

    private Entity entity(String id) {
        Entity entity = minecraft.f_91073_.m_6815_((int) number(id));
        if (entity == null) {
            throw new IllegalArgumentException("no entity " + id);
        }
        return entity;
    }

    private LivingEntity living(String id) {
        return (LivingEntity) entity(id);
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    private static boolean onOff(String text) {
        return switch (text) {
            case "on" -> true;
            case "off" -> false;
            default -> throw new IllegalArgumentException(text);
        };
    }

    private static String describe(Entity entity) {
        String text = String.format(Locale.ROOT, "%s #%d at %.1f, %.1f, %.1f", entity.m_5446_().getString(), entity.m_19879_(),
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        return entity instanceof LivingEntity living
                ? text + String.format(Locale.ROOT, " HP %.1f / %.1f", living.m_21223_(), living.getMaxHealth())
                : text;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ExampleGame game = new ExampleGame();
        out.println(game.banner());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            out.println(game.run(line));
            if (line.trim().equals("quit")) {
                break;
            }
        }
    }
}
