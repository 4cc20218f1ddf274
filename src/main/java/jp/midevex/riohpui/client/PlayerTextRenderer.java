/*
 * Draws text with EffectHudConfig.playerTextScale applied, handing the actual drawing to
 * OverlayRenderer.drawText, which is found by reflection. When the scale is effectively 1, it
 * draws straight at the given point. Otherwise it brackets the drawing with m_85836_ and m_85849_
 * on the object returned by m_280168_. A failure while setting that up draws unscaled at the
 * original point instead.
 */
package jp.midevex.riohpui.client;

import java.lang.reflect.Method;

/**
 * Scales player-specific text around its screen anchor: the pose is translated to the
 * anchor and scaled there, and the text is drawn at the origin.
 */
public final class PlayerTextRenderer {
    private PlayerTextRenderer() {
    }

    public static void drawText(Object gui, Object font, String text, int x, int y, int color, boolean shadow) {
        float scale = EffectHudConfig.playerTextScale;
        // A tolerance of 0.001 treats values such as 0.9999 as unscaled and skips the reflective
        // pose calls.
        if (Math.abs(scale - 1.0f) < 0.001f) {
            invokeOriginal(gui, font, text, x, y, color, shadow);
            return;
        }

        Object pose = null;
        try {
            pose = findMethod(gui.getClass(), "m_280168_", 0).invoke(gui);
            findMethod(pose.getClass(), "m_85836_", 0).invoke(pose);
            findMethod(pose.getClass(), "m_85837_", 3).invoke(pose, (double) x, (double) y, 0.0D);
            findMethod(pose.getClass(), "m_85841_", 3).invoke(pose, scale, scale, 1.0f);
            // Drawn at 0, 0 because the translation has already moved the origin to x, y, so the
            // text scales out from its anchor.
            invokeOriginal(gui, font, text, 0, 0, color, shadow);
        } catch (Throwable ignored) {
            invokeOriginal(gui, font, text, x, y, color, shadow);
        } finally {
            // Runs whenever the pose was obtained, including after the fallback draw, so every
            // m_85836_ call made here is followed by m_85849_.
            if (pose != null) {
                try {
                    findMethod(pose.getClass(), "m_85849_", 0).invoke(pose);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static void invokeOriginal(Object gui, Object font, String text, int x, int y, int color, boolean shadow) {
        try {
            Class<?> overlay = Class.forName("jp.midevex.riohpui.client.OverlayRenderer");
            for (Method method : overlay.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // Matched by name, seven parameters and a String third parameter, then invoked
                // with a null receiver, so the target must be static. If nothing matches or the
                // lookup fails, nothing is drawn.
                if (!method.getName().equals("drawText") || params.length != 7 || params[2] != String.class) {
                    continue;
                }
                method.setAccessible(true);
                method.invoke(null, gui, font, text, x, y, color, shadow);
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    private static Method findMethod(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                // The first match by name and count wins, searching subclasses before
                // superclasses.
                if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + "/" + parameterCount);
    }
}
