/*
 * Robolectric tests of sign-up. Generate_OTP sends the contact with a six-digit OTP to
 * appUserCheckAlreadyRegister and passes that OTP to Verify_OTP, which compares the typed code
 * with it. Register then posts a multipart form with two photos chosen through
 * ImagePickerActivity, sends the phone details and opens Home. Helpers write two-colour JPEG
 * files, answer Register's choice dialogs, and relay the picker's result back to Register. Further
 * tests cover each screen's refusals, which send no request, the picker's crop and scale of a
 * gallery image, its camera path and a cancelled pick.
 */
package com.jalbelio.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.jalbelio.customimagepicker.ImagePickerActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Registration (Generate_OTP, Verify_OTP, Register) and the image picker that Register calls. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerReplies {

    /**
     * Writes a temporary JPEG whose left half is red and right half blue, so a crop can be judged
     * by sampling each side.
     */
    static File jpeg(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For width 120, columns 0 to 59 are red and 60 to 119 are blue; with an odd width
                // the extra middle column goes to blue.
                image.setRGB(x, y, x < width / 2 ? 0xFF0000 : 0x0000FF);
            }
        }
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Runs the picker as Register starts it, with the gallery's answer, and hands its result back. */
    static void pickFromGallery(Register register, File photo) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of Register's chooser leads to the gallery. The intent Register started for a
        // result is taken once and used both to start a real picker and to route the picker's
        // result back.
        ShadowActivity.IntentForResult forPicker = shadowOf(register).getNextStartedActivityForResult();
        ImagePickerActivity picker = start(ImagePickerActivity.class, forPicker.intent);
        // The picker's own gallery request is answered with the photo's file URI, standing in for
        // the gallery app.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(register).receiveResult(forPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Reads the file behind a file URI, such as the path extra the picker returns.
     */
    static Bitmap decode(Uri file) throws Exception {
        try (FileInputStream in = new FileInputStream(file.getPath())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Fills every field of Register's form but the photos, choosing Female, 5 March 2001 and Passport. */
    static void fillForm(Register register, String confirmPassword) throws Exception {
        type(register, R.id.edt_name, "Asha Rao");
        register.findViewById(R.id.lin_gender).performClick();
        // The choice dialogs are single-choice lists, answered by index through choose.
        choose(1);
        register.findViewById(R.id.txt_dob).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March; the upload check later expects
        // 2001-3-5, with no zero padding.
        date.updateDate(2001, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        register.findViewById(R.id.txt_id_proof).performClick();
        choose(3);
        type(register, R.id.edt_address, "12 Hill Road");
        type(register, R.id.edt_pincode, "411001");
        type(register, R.id.edt_password, "secret123");
        type(register, R.id.edt_confirm_password, confirmPassword);
    }

    /**
     * Sets the index on the latest MaterialDialog and confirms it, so the caller must have just
     * opened a list dialog.
     */
    static void choose(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aNewContactRegistersWithTwoPhotosAndReachesHome() throws Exception {
        answerOk("appUserCheckAlreadyRegister");
        Generate_OTP generate = start(Generate_OTP.class, new Intent());
        type(generate, R.id.edt_contact, "9876543210");
        generate.findViewById(R.id.btn_generate_otp).performClick();
        JsonObject sent = request("appUserCheckAlreadyRegister");
        assertEquals("9876543210", sent.get("use_contact").getAsString());
        String otp = sent.get("use_otp").getAsString();
        // The OTP is generated by the app, so only its form is checked: exactly six digits.
        assertTrue(otp.matches("\\d{6}"));

        Intent toVerify = awaitStarted(Verify_OTP.class);
        // The same OTP travels in the intent, which lets Verify_OTP check the typed code without a
        // server call.
        assertEquals(otp, toVerify.getStringExtra("use_otp"));
        Verify_OTP verify = start(Verify_OTP.class, toVerify);
        type(verify, R.id.edt_otp, otp);
        verify.findViewById(R.id.btn_verify_otp).performClick();

        Register register = start(Register.class, awaitStarted(Register.class));
        assertEquals("9876543210", ((android.widget.TextView) register.findViewById(R.id.edt_contact)).getText().toString());
        // Grants storage permission before the photo taps; the refusal test grants it only after
        // its checks that need no photos.
        shadowOf(register.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fillForm(register, "secret123");
        register.findViewById(R.id.img_user_image).performClick();
        pickFromGallery(register, jpeg(60, 40));
        register.findViewById(R.id.img_user_id_proof).performClick();
        pickFromGallery(register, jpeg(30, 50));

        answerOk("submitNewUserRegister", "{\"user_access_token\":\"tok-9\",\"use_id\":\"9\",\"use_name\":\"Asha Rao\",\"use_contact\":\"9876543210\",\"use_image\":\"u.jpg\"}");
        answerOk("updateUserPhoneDetails");
        register.findViewById(R.id.btn_submit).performClick();
        // The upload is read raw rather than as JSON, because its body is multipart with binary
        // photo parts.
        RecordedRequest upload = server.takeRequest();
        assertEquals("/submitNewUserRegister", upload.getPath());
        // ISO_8859_1 maps every byte to one character, so the binary JPEG data cannot break the
        // decoding of the text parts.
        String body = upload.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String field : new String[]{"use_name\"", "Asha Rao", "use_gender\"", "Female", "user_dob\"", "2001-3-5",
                "use_id_type\"", "Passport", "use_address\"", "12 Hill Road", "use_pincode\"", "411001", "use_password\"", "secret123",
                "use_contact\"", "9876543210", "public_key\"", "YOUR_PUBLIC_KEY"}) {
            assertTrue(field, body.contains(field));
        }
        // Splitting on the filename prefix gives one piece more than its occurrences, so 3 pieces
        // means both photos went up with names starting picked_.
        assertEquals(2, body.split("filename=\"picked_").length - 1);
        assertTrue(body.contains("name=\"use_image\"; filename=") && body.contains("name=\"use_id_proof\"; filename="));
        assertEquals("tok-9", request("updateUserPhoneDetails").get("user_access_token").getAsString());
        awaitStarted(Home.class);
        assertSession("9", "tok-9");
    }

    @Test
    public void theRefusalsOfTheRegistrationScreens() throws Exception {
        Generate_OTP generate = start(Generate_OTP.class, new Intent());
        // "98765x" contains a letter and only five digits.
        type(generate, R.id.edt_contact, "98765x");
        generate.findViewById(R.id.btn_generate_otp).performClick();
        assertEquals("enter valid contact number", toast());

        // Started directly with a stored OTP of 123456 and a typed 654321, so the comparison fails
        // without any request.
        Verify_OTP verify = start(Verify_OTP.class, new Intent().putExtra("use_contact", "9876543210").putExtra("use_otp", "123456"));
        type(verify, R.id.edt_otp, "654321");
        verify.findViewById(R.id.btn_verify_otp).performClick();
        assertEquals("Invalid OTP", toast());

        Register register = start(Register.class, new Intent().putExtra("use_contact", "9876543210"));
        // The confirmation differs by one character. Once it is corrected, the next refusal is
        // about the missing photo, so the password check comes before the photo check.
        fillForm(register, "secret124");
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals("Password Doesn't match", toast());
        type(register, R.id.edt_confirm_password, "secret123");
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals("select user image", toast());
        shadowOf(register.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        register.findViewById(R.id.img_user_image).performClick();
        pickFromGallery(register, jpeg(60, 40));
        register.findViewById(R.id.img_user_id_proof).performClick();
        pickFromGallery(register, jpeg(30, 50));
        // With no active network, submit is refused with a toast; the button stays enabled and the
        // latest dialog is not left showing.
        shadowOf(register.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals("No internet connection", toast());
        assertTrue(register.findViewById(R.id.btn_submit).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        settle();
        // Zero requests across all three screens confirms that every refusal happened locally.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void thePickerCropsAndScalesAGalleryImage() throws Exception {
        // Option 1 takes the gallery path, with the aspect locked at 1 to 1 and the output capped
        // at 30 by 30.
        ImagePickerActivity picker = start(ImagePickerActivity.class, new Intent().putExtra("image_picker_option", 1)
                .putExtra("lock_aspect_ratio", true).putExtra("aspect_ratio_x", 1).putExtra("aspect_ratio_Y", 1)
                .putExtra("set_bitmap_max_width_height", true).putExtra("max_width", 30).putExtra("max_height", 30));
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // A 120 by 60 image gives a centred 60 by 60 square over columns 30 to 89, half red and
        // half blue. Scaled to 30 by 30, each colour takes 15 columns.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(120, 60))));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri path = shadowOf(picker).getResultIntent().getParcelableExtra("path");
        Bitmap picked = decode(path);
        assertEquals(30, picked.getWidth());
        assertEquals(30, picked.getHeight());
        // the centred square keeps both halves of the image: red on the left, blue on the right
        assertTrue(Integer.toHexString(picked.getPixel(3, 15)), (picked.getPixel(3, 15) & 0xFF0000) > 0xC00000);
        // Columns 3 and 26 lie well inside each colour, away from the seam at 15. A masked channel
        // above 0xC0 allows for JPEG loss and scaling blur.
        assertTrue(Integer.toHexString(picked.getPixel(26, 15)), (picked.getPixel(26, 15) & 0xFF) > 0xC0);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theCameraPhotoIsReturnedAndACancelledPickReturnsNothing() throws Exception {
        // Option 0 takes the camera path and starts ACTION_IMAGE_CAPTURE.
        ImagePickerActivity camera = start(ImagePickerActivity.class, new Intent().putExtra("image_picker_option", 0));
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera answers with a bitmap in the data extra; the picker saves it to a file, and
        // decoding that file gives back the width of 40.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
        Uri path = shadowOf(camera).getResultIntent().getParcelableExtra("path");
        assertEquals(40, decode(path).getWidth());

        ImagePickerActivity cancelled = start(ImagePickerActivity.class, new Intent().putExtra("image_picker_option", 1));
        // A cancelled pick with null data ends the picker with RESULT_CANCELED and no path.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }
}
