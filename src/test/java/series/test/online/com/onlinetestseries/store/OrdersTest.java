/*
 * Covers My orders, the receipt link and the documents of a purchase for a paid user and a free
 * one. Each UI result is matched against the server's document state and the files it serves. The
 * gallery pick and the uCrop crop never run: the test reads the intents the app starts and answers
 * them itself with JPEGs it writes. Then it checks the bytes the server received against the bytes
 * it serves back. openDocuments opens the upload screen and waits for its status, choose picks an
 * entry in the app's photo dialog, and back returns to the dashboard.
 */
package series.test.online.com.onlinetestseries.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import series.test.online.com.onlinetestseries.Fetched;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.orders.MyOrderListFragment;
import series.test.online.com.onlinetestseries.orders.UploadDocumentsFragment;

/** My orders, receipts and the documents of a purchase. */
public class OrdersTest extends StoreAppTest {

    /**
     * Runs the looper after going back, so the pop has happened before the dashboard is awaited.
     */
    private void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitForScreen(series.test.online.com.onlinetestseries.DashboardFragment.class);
    }

    private void openDocuments(String userId) {
        launchLoggedIn(userId);
        menu(R.id.menu_item_mydocument);
        waitForScreen(UploadDocumentsFragment.class);
        // Either a photo status or the no-documents view means the screen has loaded, which covers
        // both the paid and the free user.
        waitUntil("the documents' status", () -> text(R.id.imageTextView).length() > 0 || visible(R.id.viewNoDocumentsRequire));
    }

    /** Picks "Select photo from Gallery" (0) or "Capture photo through Camera" (1) in the app's dialog. */
    private void choose(int item) {
        ListView items = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        // Position and id are both the item's index; no row view is passed.
        items.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonArray documentsOnServer(String userId) {
        // The documents the server currently holds for the user, as a JSON array of document keys.
        return server.stateOf("store", userId).getAsJsonObject("documents").getAsJsonArray("current");
    }

    @Test
    public void myOrdersAndAReceipt() {
        launchLoggedIn(PAID_USER);
        menu(R.id.menu_item_myorder);
        waitForScreen(MyOrderListFragment.class);
        waitUntil("the orders", () -> list(R.id.ordersRecycleView).getAdapter() != null);
        // Orders are listed newest first.
        assertEquals(Arrays.asList("Order Id : O503", "Order Id : O502", "Order Id : O501"), texts(R.id.ordersRecycleView, R.id.orderNumber));
        assertEquals("Please upload your photo and signatures for your purchased package(s).", text(R.id.upload_doc_notification));

        click(row(R.id.ordersRecycleView, "Order Id : O503").findViewById(R.id.tv_receipt));
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, receipt.getAction());
        // Only the scheme and the path with the order id are checked, not the host. The full
        // address is the assertion message.
        assertTrue(receipt.getData().toString(), receipt.getData().toString().startsWith("https://")
                && receipt.getData().toString().endsWith("/common/ajax-app-my-orders/receipt?order_id=O503"));

        // The upload notice on the orders screen leads to the documents screen.
        click(R.id.upload_doc_notification);
        waitForScreen(UploadDocumentsFragment.class);
    }

    @Test
    public void uploadAPhotoFromTheGallery() throws Exception {
        openDocuments(PAID_USER);
        assertEquals("Photo not uploaded yet.", text(R.id.imageTextView));
        click(R.id.imageCameraIcon);
        choose(0);

        // The gallery request is answered with a 460 × 600 JPEG in the cache dir, as a file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(context().getCacheDir(), "picked.jpg");
        writeJpeg(picked, 460, 600);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Lets the app handle the picked file, which starts the crop screen checked next.
        shadowOf(Looper.getMainLooper()).idle();

        // uCrop's screen crops to 23:30 and writes where the app asked; it answers with that file
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.getComponent().getClassName());
        // The crop result must be written to the output Uri the app put in the crop intent, since
        // that is where the app reads it.
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // 115 × 150 is 5 × 23 by 5 × 30, the 23:30 shape, and smaller than the picked 460 wide.
        // That makes the later width check tell the cropped file from the original.
        writeJpeg(new File(output.getPath()), 115, 150);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        waitUntil("the upload", () -> "Uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one document key is stored, the photo's input name.
        assertEquals("[\"studentImage-input\"]", documentsOnServer(PAID_USER).toString());

        // the photo is kept and served, and is the account's picture: the dashboard's avatar shows it
        String photo = server.baseUrl() + "/files/documents/" + PAID_USER + "/image.jpg";
        assertEquals(photo, server.users.get(PAID_USER).get("profile_image").getAsString());
        Fetched served = Fetched.get(photo);
        assertEquals("image/jpeg", served.type);
        // The served bytes must equal the bytes of the newest upload of this document, not just
        // its type.
        assertArrayEquals(uploaded("studentImage-input"), served.body);
        back();
        waitUntil("the avatar", () -> {
            // Picasso hands on what it loaded after a short delay on its own thread: let the clock run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            android.graphics.drawable.Drawable avatar = ((ImageView) shown().requireView().findViewById(R.id.userIconImage)).getDrawable();
            // A width of 115 proves the avatar is the cropped upload and not some other picture.
            return avatar instanceof BitmapDrawable && ((BitmapDrawable) avatar).getBitmap().getWidth() == 115;
        });

        // the server's status, seen when the screen is opened again
        menu(R.id.menu_item_mydocument);
        // While the screen is changing, shown() or its view can be null, so both are checked
        // before reading the text.
        waitUntil("the new status", () -> shown() != null && shown().getView() != null
                && "Photo received, under verification.".equals(text(R.id.imageTextView)));
        // Once a photo is received, its camera icon is hidden, so it can't be uploaded again.
        assertFalse(visible(R.id.imageCameraIcon));
    }

    @Test
    public void aDeniedCameraGetsTheAppsMessage() {
        // Declaring a camera makes the camera entry go on to ask for permission.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        openDocuments(PAID_USER);
        click(R.id.uploadSignCameraIcon);
        choose(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Exactly one permission is asked for, the camera.
        assertEquals(Arrays.asList(android.Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // The denial is fed back through the activity, as the system would deliver it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // A denied camera uploads nothing.
        assertEquals(0, documentsOnServer(PAID_USER).size());
    }

    @Test
    public void resubmitEarlierDocuments() {
        openDocuments(PAID_USER);
        assertTrue(visible(R.id.resubmit_ll));
        click(R.id.resubmit_ll);
        // One reply names all three documents, and the server then holds three.
        waitUntil("the answer", () -> "Submitted again: Photo, Signature, Guardian's signature.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, documentsOnServer(PAID_USER).size());
        back();
        menu(R.id.menu_item_mydocument);
        // Reopening after resubmission shows the received state instead of the upload views.
        waitUntil("documents received", () -> shown().getView() != null && visible(R.id.viewNoDocumentsRequire)
                && text(R.id.noDocumentReqDesc).startsWith("We have received your photo and signatures."));
    }

    @Test
    public void aFreeUserHasNoDocumentsToUpload() {
        openDocuments(FREE_USER);
        // A free user gets the explanation instead of the upload layout.
        assertEquals("Documents are needed only for purchased packages.", text(R.id.noDocumentReqDesc));
        assertFalse(visible(R.id.ll_doc_upload));
    }

    /** The file of the last upload of this document, as the server received it. */
    private byte[] uploaded(String document) {
        // The scan holds the list's lock for the whole loop, so the size and index reads see one
        // list.
        synchronized (server.requests) {
            // Walks from the newest request back, so a later upload of the same document wins.
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (server.requests.get(i).files.containsKey(document)) {
                    return server.requests.get(i).files.get(document);
                }
            }
        }
        // Fails the test instead of returning null when the document was never uploaded.
        throw new AssertionError("no upload of " + document);
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        // A plain light-grey image of the given size: only its dimensions and bytes are checked
        // later, not its content.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
