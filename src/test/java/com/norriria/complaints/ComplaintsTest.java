/*
 * Drives the complaint screens of a logged-in customer against BankServer with Robolectric. Before
 * each test the server is reset, the seeded customer logs in, and the Picked provider is
 * registered under the "picked" authority. pick then answers the form's file chooser with a
 * content URI served by Picked and the shadow content resolver. The tests read what the app stored
 * through BankServer.data(), whose seed already holds one complaint, so a new one sits at index 1.
 * Served images are fetched back over HTTP for byte comparison.
 */
package com.norriria.complaints;

import static com.norriria.TestSupport.ACNO;
import static com.norriria.TestSupport.DOB;
import static com.norriria.TestSupport.MOBILE;
import static com.norriria.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kanjikodescb.mybank.R;
import com.norriria.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Random;

import bankserver.BankServer;

/** Complaints as a logged-in customer, against the bank stand-in; then the attachment rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintsTest {
    @Before
    public void login() throws Exception {
        TestSupport.fresh();
        TestSupport.loginHome(ACNO, DOB, MOBILE);
        Robolectric.setupContentProvider(Picked.class, "picked");
    }

    @Test
    public void listShowsTheComplaintsAndARowOpensItsDetails() throws Exception {
        ComplaintHomeActivity list = Robolectric.buildActivity(ComplaintHomeActivity.class).setup().get();
        View row = row(list, 0);
        assertEquals("ATM cash not dispensed", text(row, R.id.heading));
        assertEquals("Closed", text(row, R.id.complaintstatus));
        row.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(ComplaintStatusDetails.class.getName(), details.getComponent().getClassName());
        // The seeded complaint's id reaches the details screen as the "complaintId" extra.
        assertEquals("CMP1", details.getStringExtra("complaintId"));

        // Removing the only seeded complaint from the array returned by data() is expected to
        // leave a newly opened list with nothing, which the list reports by the no_data_found
        // toast.
        complaints().remove(0);
        Robolectric.buildActivity(ComplaintHomeActivity.class).setup();
        idleUntil(() -> string(R.string.no_data_found).equals(ShadowToast.getTextOfLatestToast()), 20_000);
    }

    @Test
    public void newComplaintWithAnImageIsStoredAndListed() throws Exception {
        byte[] png = png(8, 8);
        NewComplaintActivity form = form();
        pick(form, png, "image/png", "slip photo.png");
        assertEquals("slip photo.png", text(form.getWindow().getDecorView(), R.id.txt_attachment));
        Activity next = submit(form, "Cheque not credited", "Cheque 123456 deposited on Monday");
        assertEquals(string(R.string.complaint_success_message), ShadowToast.getTextOfLatestToast());
        // Index 1 is the new complaint, after the seeded one at index 0.
        JsonObject saved = complaints().get(1).getAsJsonObject();
        assertEquals("Cheque not credited", saved.get("customer_complaint_title").getAsString());
        // An 8 by 8 PNG, well under 1 MB, is expected to be served back byte for byte, not
        // re-encoded.
        assertArrayEquals(png, served(saved));
        // Base64.DEFAULT ends the encoding with a newline, which trim removes before the log
        // search.
        String attached = Base64.encodeToString(png, Base64.DEFAULT).trim();
        // Neither the encoded attachment nor the description text may appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(attached) || l.msg.contains("Cheque 123456")));

        // The list is opened with the intent the form started before finishing; submit returns the
        // form itself.
        ComplaintHomeActivity list = Robolectric.buildActivity(ComplaintHomeActivity.class,
                shadowOf(next).getNextStartedActivity()).setup().get();
        assertEquals("Cheque not credited", text(row(list, 1), R.id.heading));
    }

    @Test
    public void detailsShowTheComplaintItsRemarksAndItsImage() {
        ComplaintStatusDetails d = Robolectric.buildActivity(ComplaintStatusDetails.class,
                new Intent().putExtra("complaintId", "CMP1")).setup().get();
        View screen = d.getWindow().getDecorView();
        // The fields fill asynchronously from the server's reply, so the test waits for a
        // non-empty title.
        idleUntil(() -> text(screen, R.id.txt_title).length() > 0, 20_000);
        assertEquals("ATM cash not dispensed", text(screen, R.id.txt_title));
        assertEquals("Closed", text(screen, R.id.txt_status));
        assertEquals("Rs 3500 debited, no cash", text(screen, R.id.txt_complaint));
        assertEquals("2024-01-18", text(screen, R.id.txt_date));
        RecyclerView remarks = d.findViewById(R.id.rcv_remark);
        // Robolectric does not lay out views on its own; measuring and laying out the RecyclerView
        // makes it create its row children.
        remarks.measure(0, 0);
        remarks.layout(0, 0, 1000, 1000);
        assertEquals("Amount reversed on 20-01-2024", text(remarks.getChildAt(0), R.id.description));

        d.findViewById(R.id.continueButton).performClick();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.dialogImageView);
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable, 20_000);
        // The dialog's image must decode to a bitmap whose top-left pixel has this exact ARGB
        // value.
        assertEquals(0xFF1E88E5, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void missingTitleOrDescriptionIsNotSent() throws Exception {
        NewComplaintActivity form = form();
        // Each case is title, description and the expected toast. A description made of one space
        // counts as missing.
        Object[][] cases = {{"", "", R.string.both_tiltle_and_description_missing}, {"", "Details", R.string.fill_title},
                {"Title", " ", R.string.fill_description}};
        for (Object[] c : cases) {
            ((EditText) form.findViewById(R.id.subjectEditText)).setText((String) c[0]);
            ((EditText) form.findViewById(R.id.contentEditText)).setText((String) c[1]);
            form.findViewById(R.id.submit_complaint_button).performClick();
            assertEquals(string((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        // No case may reach the server, so only the seeded complaint remains.
        assertEquals(1, complaints().size());
    }

    @Test
    public void removedAttachmentIsNotSentAndTheDetailsOfferNoImage() throws Exception {
        NewComplaintActivity form = form();
        pick(form, png(8, 8), "image/png", "a.png");
        form.findViewById(R.id.txt_rem_attachment).performClick();
        submit(form, "Card blocked", "My ATM card was blocked");
        JsonObject saved = complaints().get(1).getAsJsonObject();
        // After the attachment is removed, the complaint is stored with an empty image name.
        assertEquals("", saved.get("complaint_image").getAsString());
        ComplaintStatusDetails d = Robolectric.buildActivity(ComplaintStatusDetails.class,
                new Intent().putExtra("complaintId", saved.get("complaint_id").getAsString())).setup().get();
        idleUntil(() -> text(d.getWindow().getDecorView(), R.id.txt_title).equals("Card blocked"), 20_000);
        // With no image, the button that opens the image dialog is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.continueButton).getVisibility());
    }

    @Test
    public void imageOfOneToFourMbIsSentAsJpeg() throws Exception {
        byte[] big = png(600, 600);
        // Random opaque pixels barely compress: 600×600 is 360,000 pixels, over 1 MB of colour
        // data, and the assertion pins the PNG between 1 MB and 4 MB.
        assertTrue(big.length > 1024 * 1024 && big.length < 4 * 1024 * 1024);
        NewComplaintActivity form = form();
        pick(form, big, "image/png", "big.png");
        submit(form, "Wrong charges", "Charges debited twice");
        byte[] sent = served(complaints().get(1).getAsJsonObject());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was converted before sending.
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
    }

    @Test
    public void otherKindsOfOneMbAndFilesOfFourMbAreNotSentNorLeaveTheEarlierFileAttached() throws Exception {
        NewComplaintActivity form = form();
        View screen = form.getWindow().getDecorView();
        pick(form, png(8, 8), "image/png", "a.png");
        // A 2 MB PDF is rejected, and the label falls back to "Attachment", so the earlier a.png
        // is no longer attached.
        pick(form, new byte[2 * 1024 * 1024], "application/pdf", "statement.pdf");
        assertEquals("Attachment", text(screen, R.id.txt_attachment));
        pick(form, png(8, 8), "image/png", "a.png");
        // Exactly 4×1024×1024 bytes is already refused: the limit allows only less than 4 MB.
        pick(form, new byte[4 * 1024 * 1024], "image/png", "huge.png");
        assertEquals("Selected file should be less than 4 MB.", ShadowToast.getTextOfLatestToast());
        assertEquals("Attachment", text(screen, R.id.txt_attachment));
        submit(form, "Statement wrong", "The statement misses a credit");
        // After both rejections, the complaint goes out with no image.
        assertEquals("", complaints().get(1).getAsJsonObject().get("complaint_image").getAsString());
    }

    /** The picked file: what the picker's content URI answers (name, kind; bytes are registered by pick). */
    public static class Picked extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric; pick sets these before
         * each simulated choice.
         */
        static String name, type;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets one row holding only the display name, whatever the URI or
            // projection asked for.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            c.addRow(new Object[]{name});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The MIME type the form sees for the picked URI.
            return type;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static NewComplaintActivity form() {
        return Robolectric.buildActivity(NewComplaintActivity.class).setup().get();
    }

    /** Taps the attachment, answers the picker with a content URI whose provider hands over bytes of the given kind and name. */
    private static void pick(NewComplaintActivity form, byte[] bytes, String type, String name) {
        Picked.name = name;
        Picked.type = type;
        // Each file name gets its own URI through its hashCode, so a later pick registers a
        // separate stream supplier.
        Uri uri = Uri.parse("content://picked/" + name.hashCode());
        // The supplier builds a fresh stream on each open, delivered in two parts by
        // TestSupport.inParts.
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(uri, () -> TestSupport.inParts(bytes));
        form.findViewById(R.id.txt_attachment).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The attachment tap must launch a chooser. Its result is then fed back as if the user had
        // picked the URI.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Fills the form, submits it, waits until it has gone back to the list. */
    private static Activity submit(NewComplaintActivity form, String title, String details) {
        ((EditText) form.findViewById(R.id.subjectEditText)).setText(title);
        ((EditText) form.findViewById(R.id.contentEditText)).setText(details);
        form.findViewById(R.id.submit_complaint_button).performClick();
        // The form finishes only after the server accepts the complaint, so a failed submit times
        // out after 20 seconds.
        idleUntil(form::isFinishing, 20_000);
        return form;
    }

    /** The row at position once the stand-in has answered and the list is laid out. */
    private static View row(ComplaintHomeActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.complaint_recyclerView);
        idleUntil(() -> rv.getAdapter() != null, 20_000);
        rv.measure(0, 0);
        // A 1000 by 2000 layout gives room for the first rows. getChildAt takes a child index,
        // which matches the position only while the list is unscrolled.
        rv.layout(0, 0, 1000, 2000);
        return rv.getChildAt(position);
    }

    private static JsonArray complaints() throws Exception {
        // The first customer's complaints array in the server data.
        return BankServer.data().getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("complaints");
    }

    /** The bytes /ComplaintDoc/ serves for a complaint's image. */
    private static byte[] served(JsonObject complaint) throws Exception {
        String name = complaint.get("complaint_image").getAsString();
        assertNotEquals("", name);
        // Fetches the stored image through the server's /ComplaintDoc/ path; an empty name fails
        // the test first.
        return new URL(BankServer.BASE + "/ComplaintDoc/" + name).openStream().readAllBytes();
    }

    private static byte[] png(int w, int h) {
        int[] pixels = new int[w * h];
        // The fixed seed 7 makes every PNG of the same size identical between runs.
        Random rnd = new Random(7);
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = 0xFF000000 | rnd.nextInt(0x1000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
