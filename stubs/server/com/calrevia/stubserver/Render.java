/*
 * Part of the replacement for the clinic's server used by tests and runs (stubs/server): the stored
 * pixel data (seed/images/<key>.png, 12-bit grey values) and the frames rendered from it with the
 * request's window, invert, zoom, pan, rotation and tile layout (java.awt, headless).
 */
package com.calrevia.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Render {

    /** Stored values, with the default window (level wc, width ww) and the intercept b (value + b = HU for CT). */
    static class Img {
        int w, h, wc, ww, b;
        int[] v;
    }

    final Map<String, Img> images = new HashMap<>();

    void load(File dir, String key, int wc, int ww, int b) throws IOException {
        BufferedImage bi = ImageIO.read(new File(dir, key + ".png"));
        Img im = new Img();
        im.w = bi.getWidth();
        im.h = bi.getHeight();
        im.v = bi.getRaster().getPixels(0, 0, im.w, im.h, (int[]) null);
        im.wc = wc;
        im.ww = ww;
        im.b = b;
        images.put(key, im);
    }

    /**
     * Page `page` of the instances, `layout` "RxC" (rows x columns) tiles per page, in a W x H
     * frame. presets: ww/wl are the absolute window; otherwise drag offsets in px from the default.
     * mx/my pan against the finger, scale is a zoom drag in px (0 = fit), ag degrees clockwise.
     */
    byte[] frame(List<String> inst, int page, String layout, int W, int H, boolean invert, boolean presets,
                 int ww, int wl, int mx, int my, int scale, int ag, String format) throws IOException {
        W = Math.max(16, Math.min(W <= 0 ? 512 : W, 4096));
        H = Math.max(16, Math.min(H <= 0 ? 512 : H, 4096));
        int rows = 1, cols = 1;
        if (layout != null && layout.matches("[1-4]x[1-4]")) {
            rows = layout.charAt(0) - '0';
            cols = layout.charAt(2) - '0';
        }
        BufferedImage out = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        int cw = W / cols, ch = H / rows;
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int idx = page * rows * cols + r * cols + c;
                Img im = idx >= 0 && idx < inst.size() ? images.get(inst.get(idx)) : null;
                if (im == null)
                    continue;
                double width = presets ? ww : im.ww + ww * im.ww / 256.0;
                double level = presets ? wl : im.wc + wl * im.ww / 256.0;
                boolean turned = (ag / 90) % 2 == 1;
                double fit = Math.min(cw / (double) (turned ? im.h : im.w), ch / (double) (turned ? im.w : im.h));
                double zoom = fit * Math.pow(2, scale / 200.0);
                Graphics2D t = (Graphics2D) g.create(c * cw, r * ch, cw, ch);
                t.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                t.translate(cw / 2.0 - mx, ch / 2.0 - my);
                t.rotate(Math.toRadians(ag));
                t.scale(zoom, zoom);
                t.translate(-im.w / 2.0, -im.h / 2.0);
                t.drawImage(window(im, Math.max(1, width), level, invert), 0, 0, null);
                t.dispose();
            }
        g.setColor(Color.DARK_GRAY);
        for (int c = 1; c < cols; c++)
            g.drawLine(c * cw, 0, c * cw, H);
        for (int r = 1; r < rows; r++)
            g.drawLine(0, r * ch, W, r * ch);
        g.dispose();
        return encode(out, format);
    }

    private static BufferedImage window(Img im, double width, double level, boolean invert) {
        BufferedImage bi = new BufferedImage(im.w, im.h, BufferedImage.TYPE_INT_RGB);
        int[] rgb = new int[im.v.length];
        double low = level - width / 2;
        for (int i = 0; i < rgb.length; i++) {
            int g = (int) Math.round((im.v[i] + im.b - low) * 255 / width);
            g = Math.max(0, Math.min(255, g));
            if (invert)
                g = 255 - g;
            rgb[i] = g * 0x010101;
        }
        bi.setRGB(0, 0, im.w, im.h, rgb, 0, im.w);
        return bi;
    }

    static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "PNG".equalsIgnoreCase(format) ? "png" : "jpg", bytes);
        return bytes.toByteArray();
    }
}
