/*
 * While CameraSettings is enabled and camera.m_90594_() is true, this class moves the camera back
 * by an amount derived from the configured distance. It also lets the mouse wheel change that
 * distance while Screen.m_96639_() is true. The camera's clip and move methods are looked up by
 * reflection once and then cached.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CameraController {
    private static boolean reflectionReady;
    private static Method clipMethod;
    private static Method moveMethod;

    private CameraController() {
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // load() returns at once after its first call, so calling it on every event is cheap.
        CameraSettings.load();
        if (!CameraSettings.enabled) {
            return;
        }

        Camera camera = event.getCamera();
        if (camera == null || !camera.m_90594_()) {
            return;
        }

        try {
            prepareReflection(camera);
            // Calls the clip method with 4.0 and with the configured distance, then moves by minus
            // their difference on the first axis. For example, results of 4.0 and 6.0 give
            // move(-2.0, 0, 0). Exceptions leave the camera as the game placed it.
            double closest = ((Number) clipMethod.invoke(camera, 4.0D)).doubleValue();
            double maximum = ((Number) clipMethod.invoke(camera, CameraSettings.distance)).doubleValue();
            double targetEyeDistance = maximum - closest;
            moveMethod.invoke(camera, -targetEyeDistance, 0.0D, 0.0D);
        } catch (Throwable ignored) {
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        CameraSettings.load();
        if (!CameraSettings.enabled || !CameraSettings.wheelAdjust || !Screen.m_96639_()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91063_ == null) {
            return;
        }

        Camera camera = minecraft.f_91063_.m_109153_();
        if (camera == null || !camera.m_90594_()) {
            return;
        }

        double scrollY = ForgeCompat.mouseScrollY(event);
        if (scrollY == 0.0D) {
            return;
        }
        // Each wheel event changes the distance by 0.5 against the scroll sign, so positive scroll
        // shortens it. The event is then cancelled so the scroll is not handled elsewhere.
        double delta = Math.signum(scrollY) * -0.5D;
        CameraSettings.adjust(delta);
        event.setCanceled(true);
    }

    /**
     * reflectionReady is set only after both lookups succeed; a failed lookup throws, and the
     * search is retried on the next event.
     */
    private static void prepareReflection(Camera camera) throws Exception {
        if (reflectionReady) {
            return;
        }
        Class<?> type = camera.getClass();
        clipMethod = find(type, new String[]{"m_90566_", "getMaxZoom", "clipToSpace"}, double.class);
        moveMethod = find(type, new String[]{"m_90568_", "move", "moveBy"}, double.class, double.class, double.class);
        clipMethod.setAccessible(true);
        moveMethod.setAccessible(true);
        reflectionReady = true;
    }

    /**
     * At each class level it tries every name with the exact parameter types before moving to the
     * superclass, so a subclass match wins.
     */
    private static Method find(Class<?> type, String[] names, Class<?>... parameters) throws NoSuchMethodException {
        Class<?> cursor = type;
        while (cursor != null) {
            for (String name : names) {
                try {
                    return cursor.getDeclaredMethod(name, parameters);
                } catch (NoSuchMethodException ignored) {
                }
            }
            cursor = cursor.getSuperclass();
        }
        throw new NoSuchMethodException(Arrays.toString(names));
    }
}
