/*
 * Renders a set of sample barcodes to PNG files under target/barcodes, relative to the working
 * directory, using Robolectric's native graphics so the drawing produces real pixels. Each sample
 * goes from a writer made by BarcodeFactory.createWriter through draw to save. draw checks and
 * encodes the content, then drives LayoutCell through a fixed sequence of layout steps before
 * painting onto a white 640 by 280 bitmap. The test also asserts the non-zero checkContent codes
 * for an empty input and for a letter.
 */
package com.a.a.a.barcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.a.a.a.barcode.codabar.CodabarWriter;
import com.onbarcode.barcode.android.AndroidFont;
import com.syderix.engine.core.util.ArrayMarkers;
import com.syderix.layout.LayoutCell;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The example: draws barcodes through BarcodeFactory and LayoutCell into Bitmaps and saves them
 * as PNGs under target/barcodes/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeExampleTest {
    /**
     * Inserted as a single int between the UPC digits "03600029145" and "12" in the "upca-addon2"
     * sample. BarcodeFactoryTest passes the same value in the same position.
     */
    static final int ADD_ON_2 = 2752513;

    /** Checks and encodes the content, then lays the barcode out on a width x height Bitmap. */
    static Bitmap draw(BarcodeWriter writer, ArrayMarkers content, int width, int height) {
        // Both calls must return 0 before layout, so a sample with bad content fails the test here
        // rather than drawing a broken image.
        assertEquals(0, writer.checkContent(content));
        assertEquals(0, writer.encode(content));
        LayoutCell cell = new LayoutCell();
        cell.font = cell.labelFont = new AndroidFont("", 0, 28);
        cell.setLayout(writer);
        cell.configure(true, -1, -1, true);
        cell.buildCells(content);
        // The encoded source feeds both buildColumns and buildCellGrid, so it is computed once
        // after buildCells.
        int[] source = writer.encodeSource(content);
        cell.buildColumns(source);
        cell.buildCellGrid(source, source);
        // Insets, colours, size and fitting are applied only after the grid exists, in this order,
        // before anything is drawn.
        cell.applyInsets(true, 1, 1, true);
        cell.applyColors();
        cell.setWidth(width);
        cell.setHeight(height);
        cell.fitContent(true, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts fully transparent, so it is filled with white first to
        // give the bars a background in the PNG.
        canvas.drawColor(Color.WHITE);
        cell.draw(canvas, new Paint(Paint.ANTI_ALIAS_FLAG), 0, new RectF(0, 0, width, height));
        return bitmap;
    }

    static void save(String name, int id, ArrayMarkers content) throws Exception {
        save(name, BarcodeFactory.createWriter(id), content);
    }

    static void save(String name, BarcodeWriter writer, ArrayMarkers content) throws Exception {
        File dir = new File("target/barcodes");
        // The return value is ignored: mkdirs creates the directory when it is missing and does
        // nothing when it already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // All samples share the 640 by 280 size; the quality of 100 has no effect because PNG
            // is lossless.
            draw(writer, content, 640, 280).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void drawsExamples() throws Exception {
        save("ean13", 10, new ArrayMarkers("590123412345"));
        save("ean8", 7, new ArrayMarkers("9638507"));
        save("upca-addon2", 41, new ArrayMarkers(IntStream.concat(IntStream.concat(
                "03600029145".chars(), IntStream.of(ADD_ON_2)), "12".chars()).toArray()));
        save("isbn", 13, new ArrayMarkers("978030640615"));
        // The cast holds only while id 0 yields a CodabarWriter. Start and stop characters are set
        // on that writer before it is drawn.
        CodabarWriter codabar = (CodabarWriter) BarcodeFactory.createWriter(0);
        codabar.setStartChar('A');
        codabar.setStopChar('B');
        save("codabar", codabar, new ArrayMarkers("1234-5678"));
        save("itf", 19, new ArrayMarkers("1234567"));
        save("itf14", 18, new ArrayMarkers("1234567890123"));
        // An empty input gives 2 from checkContent. A letter among the digits given to writer 19
        // gives 1.
        assertEquals(2, BarcodeFactory.createWriter(10).checkContent(new ArrayMarkers("")));
        assertEquals(1, BarcodeFactory.createWriter(19).checkContent(new ArrayMarkers("12A4")));
    }
}
