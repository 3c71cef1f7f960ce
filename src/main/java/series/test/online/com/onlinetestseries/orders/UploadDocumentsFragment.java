/*
 * Shows the server's status for one photo and two signature images and lets the user replace each
 * one or ask the server to reuse earlier submissions. On view creation it posts a status request
 * with Volley. setData parses the reply into orderJsonObj, chooses which panel is visible and
 * records the yes/no resubmit flags. Tapping a camera icon records the chosen slot in
 * clickedViewString and opens a gallery-or-camera dialog; onActivityResult passes the image
 * through UCrop, then an AsyncTask posts the cropped JPEG as multipart form data. mContext is set
 * on attach and cleared on detach, so callbacks check it before using the activity.
 */
package series.test.online.com.onlinetestseries.orders;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in
 * onFragmentViewHolderCreated is handled by the single onClick method, which branches on the view
 * id.
 */
public class UploadDocumentsFragment extends BaseMaterialFragment implements View.OnClickListener {


    /**
     * Host activity cast from the attach context. It is null after onDetach, which is why network
     * callbacks and dialog handlers test it before use.
     */
    private FragmentActivity mContext;
    /**
     * Starts as an empty object. setData replaces it with the parsed server reply, and
     * setOrderJsonObj lets a caller supply one. If parsing fails, the previous value is kept and
     * is still validated in setData.
     */
    private JSONObject orderJsonObj = new JSONObject();
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the gallery, camera
     * and crop results apart by these values.
     */
    private static int GALLERY = 1, CAMERA = 3;
    private static int REQUEST_CROP_PICTURE = 2;
    /**
     * Crop target size and aspect ratio handed to UCrop. They start at 200x200 and 1:1, but
     * onActivityResult overwrites them per slot before each crop: signatures get 200 wide by 80
     * high at 5:2, the photo 115 wide by 150 high at 23:30. A slot string that matches neither
     * case reuses whatever values were set last.
     */
    int outputY = 200;
    int ouputX = 200;
    int aspectX = 1;
    int aspectY = 1;
    /**
     * Values sent for each document in the resubmit request. setData stores YES when the server
     * marks a document as required and NO when it marks it as not required.
     */
    private static final String RE_SUBMIT_YES = "yes";
    private static final String RE_SUBMIT_NO = "no";
    private String userChoosenTask = "";
    /**
     * Each flag stays empty when the reply has no matching is_*_required key, and
     * makeResendDocRequest then sends it empty.
     */
    private String reSubmitStudentImageInput = "";
    private String reSubmitSignatureInput = "";
    private String reSubmitGuardianSignatureInput = "";

    /**
     * clickedViewString names the slot whose icon was tapped (ImageUpload, SingleSignUpload or
     * FatherSignUpload) and steers both cropping and upload. imageFilePath holds the camera output
     * path and is later replaced by the path of the rotated copy.
     */
    String clickedViewString, imageFilePath;
    /**
     * Tag under which the status request is queued in AppController.
     */
    private static String ID_GET_DOCUMENT_INFO = "id_get_document_info";
    /**
     * Remember which source the user last picked, so onRequestPermissionsResult can resume that
     * action once permission is granted.
     */
    private boolean isFromCamera=false,isFromGallery=false;

    /* Required empty constructor */
    public UploadDocumentsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a VM policy built with no detections, replacing whatever StrictMode VM policy
        // the process had before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setTitle("Upload Documents");
    }

    /**
     * Both attach overloads hand off to onAttachToContext, so mContext is set whichever one runs;
     * if both run, the same host is simply stored again.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }


    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }


    /**
     * The cast assumes the host is a FragmentActivity. A null context leaves mContext unchanged.
     */
    private void onAttachToContext(final Context context) {

        if (null != context) {
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets late Volley, dialog and AsyncTask callbacks detect a
        // detached fragment through their null checks.
        mContext = null;
    }


    /**
     * A later status reply passed to setData overwrites whatever object is set here.
     */
    public void setOrderJsonObj(JSONObject jsonObj) {
        this.orderJsonObj = jsonObj;
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new UploadDocFragmentViewHolder(view);
    }

    @Override
    public UploadDocFragmentViewHolder getFragmentViewHolder() {
        return (UploadDocFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Wires the listeners. When a connection is available it starts the status request; when
     * offline it shows the error panel with its retry link and hides the chat button. With no
     * attached context neither branch runs, and only the listeners are set.
     */
    @Override
    public void onFragmentViewHolderCreated(final BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        final UploadDocFragmentViewHolder uploadDocFragmentViewHolder = getFragmentViewHolder();
        uploadDocFragmentViewHolder.tvTryAgain.setOnClickListener(this);
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            uploadDocFragmentViewHolder.rlErrorMsg.setVisibility(View.GONE);
            uploadDocFragmentViewHolder.fabChat.setVisibility(View.VISIBLE);
            getDocumentsInfoRequest();
        } else if (mContext != null) {
            uploadDocFragmentViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
            uploadDocFragmentViewHolder.fabChat.setVisibility(View.GONE);
            uploadDocFragmentViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
        }

        uploadDocFragmentViewHolder.uploadSignCameraIcon.setOnClickListener(this);
        uploadDocFragmentViewHolder.uploadFatherSignCameraIcon.setOnClickListener(this);
        uploadDocFragmentViewHolder.imageCameraIcon.setOnClickListener(this);
        uploadDocFragmentViewHolder.resubmitLinearLayout.setOnClickListener(this);
        uploadDocFragmentViewHolder.fabChat.setOnClickListener(this);
    }

    /**
     * Posts the document status request. The reply goes to setData. An error shows the offline
     * panel if connectivity has been lost; otherwise it goes to VolleyResponseErrorHandler. Both
     * paths hide the loading dialog first.
     */
    private void getDocumentsInfoRequest() {

        if (mContext == null) {
            return;
        }
        showLoadingDialog(mContext, getString(R.string.please_wait));

        String url = WebServiceConstants.GET_DOCUMENT_INFO_DATA;

        StringRequest getDocumentsInfoRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadingDialog();
                setData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                // The offline panel is only touched while the activity is alive and the fragment
                // is added. Any other failure goes to the shared handler as long as mContext is
                // set.
                if (mContext != null && !mContext.isFinishing() && isAdded() && !CommonUtils.isConnectionAvailable(mContext)) {

                    final UploadDocFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();
                    fragmentViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                    fragmentViewHolder.fabChat.setVisibility(View.GONE);
                    fragmentViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
                } else if (mContext != null) {
                    new VolleyResponseErrorHandler(mContext).handleError(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Body parameters are built when Volley dispatches the request, from the mContext
                // current at that moment.
                return PostParameters.getDocumentUploadStatusParams(mContext);

            }
        };
        // Caching is off so each visit reads fresh status. The policy allows 90 seconds per
        // attempt with zero retries, so a timeout goes straight to the error listener.
        getDocumentsInfoRequest.setShouldCache(false);
        getDocumentsInfoRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0F));
        AppController.getInstance().addToRequestQueue(getDocumentsInfoRequest, ID_GET_DOCUMENT_INFO);
    }


    /**
     * Offers gallery or camera. The camera choice stops with a toast if the device has no camera.
     * Otherwise it launches only when CommonUtils.checkPermission reports granted, and it sets the
     * isFrom flags so a later permission result can resume the right action.
     */
    private void showPictureDialog() {

        if (mContext == null) {
            return;
        }

        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(mContext);
        pictureDialog.setTitle("Choose Action!");
        String[] pictureDialogItems = {
                "Select photo from Gallery",
                "Capture photo through Camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (mContext != null && !mContext.isFinishing() && isAdded()) {
                                    choosePhotoFromGallary();
                                    isFromGallery=true;
                                    isFromCamera=false;
                                }
                                break;
                            case 1:
                                if (mContext != null && !mContext.isFinishing() && isAdded()) {
                                    if (!isCameraAvailable(mContext)) {
                                        Toast.makeText(mContext, "Camera not available", Toast.LENGTH_SHORT).show();
                                        // Returning here leaves both isFrom flags at their
                                        // previous values.
                                        return;
                                    }
                                    boolean isGranted = CommonUtils.checkPermission(mContext, UploadDocumentsFragment.this);
                                    if (isGranted) {
                                        takePhotoFromCamera();
                                    }
                                    isFromGallery=false;
                                    isFromCamera=true;
                                }
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Uses ACTION_GET_CONTENT with an image MIME type. The picked content Uri comes back as the
     * result intent's data and becomes the crop source.
     */
    private void choosePhotoFromGallary() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(photoPickerIntent, GALLERY);
    }

    public boolean isCameraAvailable(Context context) {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Has the camera app write the full-size photo to a file this app creates and shares through
     * FileProvider. Nothing launches if no activity handles the capture intent or the file cannot
     * be created. imageFilePath keeps the path so onActivityResult can read the photo back.
     */
    private void takePhotoFromCamera() {

        if (mContext == null) {
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                imageFilePath = photoFile.getAbsolutePath();
                if (mContext != null) {
                    Uri photoURI = FileProvider.getUriForFile(mContext,
                            "series.test.online.com.onlinetestseries.provider",
                            photoFile);
                    final int version = Build.VERSION.SDK_INT;
                    // On API levels up to 21, the Uri is also attached as ClipData with read and
                    // write grant flags, so the camera app gains access to the provider file.
                    if (version <= Build.VERSION_CODES.LOLLIPOP) {
                        takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, CAMERA);
                }
            }
        }

    }

    /**
     * Creates a uniquely named empty .jpg in the app-specific external Pictures directory: the
     * IMG_ prefix and timestamp, then the random digits createTempFile adds. Returns null if
     * creation throws IOException. It dereferences mContext, so callers need an attached context.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Parses the status reply and configures the screen. One of three panel states is chosen
     * first. A free_user_msg shows the no-documents card. A doc_received_message shows the same
     * card rendered as HTML, and tapping it opens the order list. Otherwise the upload section is
     * shown. The per-document fields below are filled whichever panel was chosen.
     */
    private void setData(String response) {
        try {
            // On a JSON error the previous orderJsonObj is kept and is still validated below.
            this.orderJsonObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final UploadDocFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();
        if (mContext != null && !mContext.isFinishing() && isAdded()) {
            if (ValidationUtils.validateVolleyResponse(orderJsonObj, mContext)) {
                if (orderJsonObj.has("free_user_msg")) {
                    fragmentViewHolder.cvNoDocReq.setVisibility(View.VISIBLE);
                    fragmentViewHolder.resubmitLinearLayout.setVisibility(View.GONE);
                    fragmentViewHolder.llDocUpload.setVisibility(View.GONE);
                    fragmentViewHolder.tvNoDocReqDescription.setText(orderJsonObj.optString("free_user_msg"));
                }else if (orderJsonObj.has("doc_received_message")) {
                    fragmentViewHolder.cvNoDocReq.setVisibility(View.VISIBLE);
                    fragmentViewHolder.resubmitLinearLayout.setVisibility(View.GONE);
                    fragmentViewHolder.llDocUpload.setVisibility(View.GONE);
                    fragmentViewHolder.tvNoDocReqDescription.setText(Html.fromHtml(orderJsonObj.optString("doc_received_message")));

                    fragmentViewHolder.cvNoDocReq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mContext != null) {
                                CommonUtils.addFragment(new MyOrderListFragment(), mContext);
                            }
                        }
                    });
                } else {
                    fragmentViewHolder.cvNoDocReq.setVisibility(View.GONE);
                    fragmentViewHolder.resubmitLinearLayout.setVisibility(View.GONE);
                    fragmentViewHolder.llDocUpload.setVisibility(View.VISIBLE);
                }

                //ASSIGNING DATA TO THE FIELDS
                if (orderJsonObj.optString("image_comment", "").equalsIgnoreCase("")) {
                    fragmentViewHolder.imageTextView.setVisibility(View.GONE);
                } else {
                    fragmentViewHolder.imageTextView.setVisibility(View.VISIBLE);
                    fragmentViewHolder.imageTextView.setText(orderJsonObj.optString("image_comment"));
                }

                // Shown here, then hidden again below if the reply lacks is_image_required.
                fragmentViewHolder.imageUploadFL.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(orderJsonObj.optString("image_path"))) {
                    // Both Picasso caches are bypassed so a newly uploaded image is fetched
                    // instead of an earlier copy. Only the photo sets an error drawable; the
                    // signature loads set a placeholder only.
                    Picasso.get().load(orderJsonObj.optString("image_path")).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.user_pic).error(R.drawable.user_pic).into(fragmentViewHolder.uploadImageIcon);
                }

                // If the key is present, the slot is shown, and the camera icon and resubmit flag
                // follow its value; optBoolean reads anything other than true or "true" as false.
                // If the key is absent, the whole slot is hidden and the flag keeps its previous
                // value.
                if (orderJsonObj.has("is_image_required")) {
                    fragmentViewHolder.imageUploadFL.setVisibility(View.VISIBLE);
                    if (orderJsonObj.optBoolean("is_image_required")) {
                        fragmentViewHolder.imageCameraIcon.setVisibility(View.VISIBLE);
                        reSubmitStudentImageInput = RE_SUBMIT_YES;
                    } else {
                        fragmentViewHolder.imageCameraIcon.setVisibility(View.GONE);
                        reSubmitStudentImageInput = RE_SUBMIT_NO;
                    }
                } else {
                    fragmentViewHolder.imageUploadFL.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(orderJsonObj.optString("s_sign_comment"))) {
                    fragmentViewHolder.docMessageTextview.setVisibility(View.GONE);
                } else {
                    fragmentViewHolder.docMessageTextview.setVisibility(View.VISIBLE);
                    fragmentViewHolder.docMessageTextview.setText(orderJsonObj.optString("s_sign_comment"));
                }

                if (!TextUtils.isEmpty(orderJsonObj.optString("s_sign_path"))) {
                    Picasso.get().load(orderJsonObj.optString("s_sign_path")).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.loading_image).into(fragmentViewHolder.uploadSignImageview);
                }

                // Same pattern as the photo slot, driving the student signature's camera icon and
                // reSubmitSignatureInput.
                if (orderJsonObj.has("is_s_sign_required")) {
                    fragmentViewHolder.uploadSignFL.setVisibility(View.VISIBLE);
                    if (orderJsonObj.optBoolean("is_s_sign_required")) {
                        fragmentViewHolder.uploadSignCameraIcon.setVisibility(View.VISIBLE);
                        reSubmitSignatureInput = RE_SUBMIT_YES;
                    } else {
                        reSubmitSignatureInput = RE_SUBMIT_NO;
                        fragmentViewHolder.uploadSignCameraIcon.setVisibility(View.GONE);
                    }
                } else {
                    fragmentViewHolder.uploadSignFL.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(orderJsonObj.optString("f_sign_comment"))) {
                    fragmentViewHolder.docFatherMessageTextview.setVisibility(View.GONE);
                } else {
                    fragmentViewHolder.docFatherMessageTextview.setVisibility(View.VISIBLE);
                    fragmentViewHolder.docFatherMessageTextview.setText(orderJsonObj.optString("f_sign_comment"));
                }

                if (!TextUtils.isEmpty(orderJsonObj.optString("f_sign_path"))) {
                    Picasso.get().load(orderJsonObj.optString("f_sign_path")).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.loading_image).into(fragmentViewHolder.uploadFatherSignImageview);
                }

                // Same pattern again, for the second signature slot and
                // reSubmitGuardianSignatureInput.
                if (orderJsonObj.has("is_f_sign_required")) {
                    fragmentViewHolder.uploadFatherSignFL.setVisibility(View.VISIBLE);
                    if (orderJsonObj.optBoolean("is_f_sign_required")) {
                        fragmentViewHolder.uploadFatherSignCameraIcon.setVisibility(View.VISIBLE);
                        reSubmitGuardianSignatureInput = RE_SUBMIT_YES;
                    } else {
                        reSubmitGuardianSignatureInput = RE_SUBMIT_NO;
                        fragmentViewHolder.uploadFatherSignCameraIcon.setVisibility(View.GONE);
                    }
                } else {
                    fragmentViewHolder.uploadFatherSignFL.setVisibility(View.GONE);
                }

                // The resubmit button appears only when forced_document_update equals 1. optInt
                // yields 0 for a missing key, which hides it.
                if (orderJsonObj.optInt("forced_document_update") == 1) {
                    fragmentViewHolder.resubmitLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    fragmentViewHolder.resubmitLinearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mContext == null) {
            return;
        }
        // All three camera icons share one dialog. The dialog does not block, so clickedViewString
        // is assigned below before the user picks a source and before any activity result arrives.
        if (mContext != null && (view.getId() == R.id.uploadSignCameraIcon || view.getId() == R.id.uploadFatherSignCameraIcon || view.getId() == R.id.imageCameraIcon)) {
            showPictureDialog();
            if (view.getId() == R.id.uploadFatherSignCameraIcon) {
                clickedViewString = "FatherSignUpload";
            } else if (view.getId() == R.id.uploadSignCameraIcon) {
                clickedViewString = "SingleSignUpload";
            } else if (view.getId() == R.id.imageCameraIcon) {
                clickedViewString = "ImageUpload";
            }
        } else if (mContext != null && view.getId() == R.id.resubmit_ll) {


            // Logs the submit event to both analytics channels, with the stored username, before
            // sending the resubmit request.
            Bundle logEvent = new Bundle();
            logEvent.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "student_my_documents_submit", logEvent);
            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.STUDENT_MY_DOCUMENTS_SUBMIT, "Student My Documents Submit");

            makeResendDocRequest();
        } else if (mContext != null && view.getId() == R.id.fab_chat) {


            Bundle logEvent = new Bundle();
            logEvent.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "support_button_pressed", logEvent);
            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.SUPPORT_PRESSED, "Support Button Pressed");

            CommonUtils.supportChatStart(mContext);
        } else if (mContext != null && view.getId() == R.id.tvTryAgain) {
            // Retry repeats the connectivity check made at view creation and restarts the status
            // request only when online.
            if (CommonUtils.isConnectionAvailable(mContext)) {
                getFragmentViewHolder().rlErrorMsg.setVisibility(View.GONE);
                getFragmentViewHolder().fabChat.setVisibility(View.VISIBLE);
                getDocumentsInfoRequest();
            } else {
                getFragmentViewHolder().rlErrorMsg.setVisibility(View.VISIBLE);
                getFragmentViewHolder().fabChat.setVisibility(View.GONE);
                getFragmentViewHolder().tvErrorMessage.setText(getString(R.string.internet_disconnection));
            }
        }
    }

    /**
     * Handles only the camera permission request code. Any entry equal to -1, which is
     * PackageManager.PERMISSION_DENIED, counts as a denial. One denial, or an empty result array,
     * shows a toast. When every entry is granted, the action recorded by the isFrom flags is
     * resumed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CommonUtils.REQUEST_CODE_CAMERA_PERMISSION) {
            if (grantResults.length > 0) {

                int size = grantResults.length;

                int count = 0;
                int i;
                for (i = 0; i < size; ++i) {
                    if (grantResults[i] == -1) {
                        ++count;
                    }
                }

                if (count > 0) {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                } else {

                    if (isFromCamera) {
                        takePhotoFromCamera();
                    } else if (isFromGallery) {
                        choosePhotoFromGallary();
                    }
                }
            } else {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A pipeline keyed by request code: a gallery or camera result starts UCrop, and the crop
     * result is decoded, shown in the slot's ImageView and uploaded. Any exception or
     * OutOfMemoryError here is caught and only printed, so a failed stage leaves the screen
     * unchanged. Results that are not RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Fixed crop destination in internal files storage; each gallery crop overwrites the
            // same file.
            File file = new File(mContext.getFilesDir(), "test.jpg");
            if (requestCode == GALLERY && resultCode == Activity.RESULT_OK) {

                Uri resultUri = Uri.fromFile(file);
                // Slot-specific crop shape; the values are described on the aspect fields.
                if (clickedViewString.equalsIgnoreCase("SingleSignUpload") || clickedViewString.equalsIgnoreCase("FatherSignUpload")) {
                    outputY = 80;
                    ouputX = 200;
                    aspectX = 5;
                    aspectY = 2;
                } else if (clickedViewString.equalsIgnoreCase("ImageUpload")) {
                    outputY = 150;
                    ouputX = 115;
                    aspectX = 23;
                    aspectY = 30;
                }

                // Started from this fragment, so that the crop result comes back to it.
                startActivityForResult(UCrop.of(data.getData(), resultUri)
                        .withAspectRatio(aspectX, aspectY)
                        .withMaxResultSize(ouputX, outputY)
                        .getIntent(mContext), REQUEST_CROP_PICTURE);

            } else if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {

                // The camera photo is decoded, turned upright according to its EXIF orientation
                // and re-encoded at JPEG quality 100 into a new temp file, so the crop input holds
                // already-rotated pixels. The EXIF tag is read from the original file at
                // imageFilePath before that field is reassigned.
                File finalFile = createImageFile();
                Bitmap bitmap = BitmapFactory.decodeFile((imageFilePath));
                Bitmap rotatedBitmap = getMatrixRotateBitmap(bitmap);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                byte[] byteArray = bytes.toByteArray();
                FileOutputStream fo;
                try {
                    fo = new FileOutputStream(finalFile);
                    fo.write(byteArray);
                    fo.flush();
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // From here imageFilePath points at the rotated copy. The same Uri serves as both
                // crop source and crop destination, so UCrop writes its output over that file.
                imageFilePath = finalFile.getPath();
                Uri resultUri = Uri.fromFile(new File(imageFilePath));

                if (clickedViewString.equalsIgnoreCase("SingleSignUpload") || clickedViewString.equalsIgnoreCase("FatherSignUpload")) {
                    outputY = 80;
                    ouputX = 200;
                    aspectX = 5;
                    aspectY = 2;
                } else if (clickedViewString.equalsIgnoreCase("ImageUpload")) {
                    outputY = 150;
                    ouputX = 115;
                    aspectX = 23;
                    aspectY = 30;
                }

                startActivityForResult(UCrop.of(Uri.fromFile(new File(imageFilePath)), resultUri)
                        .withAspectRatio(aspectX, aspectY)
                        .withMaxResultSize(ouputX, outputY)
                        .getIntent(mContext), REQUEST_CROP_PICTURE);


            } else if (requestCode == REQUEST_CROP_PICTURE && resultCode == Activity.RESULT_OK) {
                // UCrop.getOutput returns the destination Uri that was given to UCrop.of. It is a
                // file Uri, so getPath gives a path BitmapFactory can decode.
                final Uri resultUri = UCrop.getOutput(data);
                Bitmap bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                // The form field name tells the server which document the bytes belong to. It
                // stays empty if clickedViewString matches no slot.
                String inputParamString = "";
                if (clickedViewString.equalsIgnoreCase("SingleSignUpload")) {
                    inputParamString = "studentSignature-input";
                    getFragmentViewHolder().uploadSignImageview.setImageBitmap(bitmap);


                    CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.STUDENT_MY_DOCUMENTS_SUBMIT, "Student Signature");

                } else if (clickedViewString.equalsIgnoreCase("FatherSignUpload")) {
                    inputParamString = "guardianSignature-input";
                    getFragmentViewHolder().uploadFatherSignImageview.setImageBitmap(bitmap);


                    CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.STUDENT_MY_DOCUMENTS_SUBMIT, "Father Signature");

                } else if (clickedViewString.equalsIgnoreCase("ImageUpload")) {
                    getFragmentViewHolder().uploadImageIcon.setImageBitmap(bitmap);
                    inputParamString = "studentImage-input";

                    CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.STUDENT_MY_DOCUMENTS_SUBMIT, "Student Photo");

                }
                // The cropped bitmap is re-encoded to JPEG bytes on the main thread, and only the
                // network post runs in the background.
                UploadFileToServer t = new UploadFileToServer(getStringImage(bitmap), inputParamString);
                t.execute();
            }

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the EXIF orientation tag to clockwise degrees. ROTATE_90, ROTATE_180 and ROTATE_270
     * give 90, 180 and 270. Normal, missing or mirrored tags, and an unreadable file, give 0.
     * Example: a portrait shot tagged ROTATE_90 returns 90, and the matrix then turns the bitmap a
     * quarter turn.
     */
    private int getCameraOrientation(String path) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.v("", "Exif orientation: " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Builds a rotated, filtered copy of the whole bitmap. A 4000x3000 bitmap rotated by 90 comes
     * out 3000x4000. It reads the angle from imageFilePath, so it must run while that field still
     * names the captured photo.
     */
    private Bitmap getMatrixRotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(getCameraOrientation(imageFilePath));
        return Bitmap
                .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
    }


    /**
     * Handles the upload reply passed from onPostExecute, which is null whenever uploadFile fails.
     * A body rejected by ValidationUtils.validateObject shows the generic error message. Status
     * success shows a toast and logs an event. Status error shows the server's msg and logs it as
     * the event item. Any other status does nothing.
     */
    private void parseResponseData(String response) {

        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
        if (ValidationUtils.validateObject(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (mContext != null && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(mContext, "Uploaded successfully", Toast.LENGTH_SHORT).show();

                        CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.STUDENT_MY_DOCUMENTS_UPLOADED, "Uploaded successfully");

                    } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
                        new VolleyResponseErrorHandler(mContext).handleErrorMessage(jsonObject.optString("msg"));


                        CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.STUDENT_MY_DOCUMENTS_UPLOADED, jsonObject.optString("msg"));

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (mContext != null && isAdded()) {
                new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
            }
        }
    }

    /**
     * Returns raw JPEG bytes at quality 100; UploadFileToServer writes them unchanged as the file
     * part.
     */
    public byte[] getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Posts one image as multipart/form-data off the main thread. onPreExecute shows a loading
     * dialog. doInBackground builds and sends the body. onPostExecute hides the dialog and passes
     * the reply text to parseResponseData on the main thread. As an inner class it uses the
     * fragment's mContext and dialog helpers.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        String inputParamString;
        private byte[] data;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(mContext, "Uploading");
        }

        @Override
        protected String doInBackground(Void... arg0) {
            return uploadFile();
        }

        public UploadFileToServer(byte[] data, String inputParamString) {
            this.data = data;
            this.inputParamString = inputParamString;
        }

        /**
         * Returns the body text on HTTP 200, and null on any other status or exception, because
         * both catch blocks only log.
         */
        private String uploadFile() {
            String responseString = null;
            try {
                URL url = new URL(WebServiceConstants.UPLOAD_DOCUMENTS_API);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setDoOutput(true);

                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
                // The boundary literal must match every delimiter written below. Each part opens
                // with two dashes and the boundary, and the body closes with the boundary between
                // two pairs of dashes.
                httpUrlConnection.setRequestProperty(
                        "Content-Type", "multipart/form-data;boundary=" + "*****");

                DataOutputStream request = new DataOutputStream(
                        httpUrlConnection.getOutputStream());


                // Multipart part carrying the auth token
                request.writeBytes("--" + "*****" + "\r\n");
                request.writeBytes("Content-Disposition: form-data; name=\"authtoken\"" + "\r\n");
                request.writeBytes("Content-Type: text/plain; charset=UTF-8" + "\r\n");
                request.writeBytes("\r\n");
                // The auth token is read from preferences at send time, on the background thread.
                request.writeBytes(OnlineTestPreferences.getString(mContext, "authToken") + "\r\n");
                request.flush();

                // Multipart part carrying the image bytes
                request.writeBytes("--" + "*****" + "\r\n");
                // The form field name is the slot-specific inputParamString; the file name sent is
                // always filename.jpg.
                request.writeBytes("Content-Disposition: form-data; name=\"" + inputParamString + "\";filename=\""
                        + "filename.jpg" + "\""+ "\r\n");
                request.writeBytes("\r\n");

                // The raw JPEG bytes follow the blank line. The CRLF written next separates them
                // from the closing delimiter.
                request.write(data);

                request.writeBytes("\r\n");
                request.writeBytes("--" + "*****" + "--" + "\r\n");

                request.flush();
                request.close();

                // getResponseCode completes the request and blocks until the status line arrives.
                int responseCode=httpUrlConnection.getResponseCode();

                if(responseCode == HttpURLConnection.HTTP_OK){
                    InputStream responseStream = new BufferedInputStream(httpUrlConnection.getInputStream());

                    BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine strips line endings, so each line is re-terminated with a newline;
                    // a non-empty result therefore always ends in one.
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                    responseStreamReader.close();

                    String response = stringBuilder.toString();

                    responseString=response;

                    httpUrlConnection.disconnect();

                } else {
                    // Throwing routes any non-200 code into the IOException handler, so it ends as
                    // a log entry and a null result.
                    throw new IOException("Server returned non-OK status: " + responseCode);
                }

                Log.e("ImageUploader", responseString);

            }catch (IOException e) {
                Log.e("ImageUploader", "Error uploading image", e);
            } catch (Exception e) {
                Log.e("Exception", "Error uploading image", e);
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideLoadingDialog();
            parseResponseData(s);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Asks the server to reuse previously submitted documents, sending the three yes/no flags
     * recorded by setData. A valid JSON reply goes to handleResubmitResponse. A body rejected by
     * validation shows the generic error. A Volley error goes to VolleyResponseErrorHandler.
     */
    private void makeResendDocRequest() {


        if (mContext == null) {
            return;
        }
        showLoadingDialog(mContext, getString(R.string.please_wait));

        StringRequest resetPasswordRequest = new StringRequest(Request.Method.POST, WebServiceConstants.RESUBMIT_PREVIOUS_DOCUMENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadingDialog();
                if (mContext != null && !mContext.isFinishing() && ValidationUtils.validateObject(response)) {
                    OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                            handleResubmitResponse(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mContext != null && isAdded()) {
                        new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Like the response path, this branch calls hideLoadingDialog.
                hideLoadingDialog();
                if (mContext != null && !mContext.isFinishing()) {
                    new VolleyResponseErrorHandler(mContext).handleError(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.resubmitPreviousDocument(mContext, reSubmitStudentImageInput, reSubmitSignatureInput, reSubmitGuardianSignatureInput);

            }
        };
        // Same no-cache, 90-second, zero-retry policy as the status request, queued under its own
        // tag.
        resetPasswordRequest.setShouldCache(false);
        resetPasswordRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0F));
        AppController.getInstance().addToRequestQueue(resetPasswordRequest, "RESUBMIT_PREVIOUS_DOCUMENT");
    }

    /**
     * Success shows the server message as a long toast; error shows it in an alert dialog. Any
     * other status is ignored.
     */
    private void handleResubmitResponse(JSONObject jsonObject) {
        if (mContext != null && jsonObject.optString("status").equalsIgnoreCase("success")) {
            Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
        } else if (mContext != null && jsonObject.optString("status").equalsIgnoreCase("error")) {
            AlertDialogHelper.showAlertDialog(mContext, jsonObject.optString("msg"));
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_upload_documents;
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    /**
     * No fragment state is read from the bundle here.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    /**
     * No fragment state is written to the bundle here.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

    }

    /**
     * Holds the layout's views, each looked up once by id through getViewById. The camera icon
     * fields are LinearLayouts used as tap targets. The photo view starts with the default user
     * picture until setData or a crop result replaces it.
     */
    public static class UploadDocFragmentViewHolder extends BaseFragmentViewHolder {
        LinearLayout uploadFatherSignFL, imageUploadFL, uploadSignCameraIcon, uploadFatherSignCameraIcon, imageCameraIcon, uploadSignFL, llDocUpload;
        TextView imageTextView, docMessageTextview, docFatherMessageTextview, tvErrorMessage, tvTryAgain, tvNoDocReqDescription;

        RelativeLayout rlErrorMsg;
        ImageView uploadImageIcon, uploadSignImageview, uploadFatherSignImageview;
        LinearLayout resubmitLinearLayout;

        FloatingActionButton fabChat;
        CardView cvNoDocReq;

        public UploadDocFragmentViewHolder(View view) {
            super(view);
            this.uploadFatherSignFL = getViewById(R.id.uploadFatherSignFL);
            this.imageTextView = getViewById(R.id.imageTextView);
            this.rlErrorMsg = getViewById(R.id.rlErrorMsg);
            this.tvErrorMessage = getViewById(R.id.tvErrorMessage);
            this.tvTryAgain = getViewById(R.id.tvTryAgain);
            this.imageUploadFL = getViewById(R.id.imageUploadFL);
            this.uploadSignFL = getViewById(R.id.uploadSignFL);
            this.imageCameraIcon = getViewById(R.id.imageCameraIcon);
            this.uploadImageIcon = getViewById(R.id.uploadImageIcon);
            this.uploadImageIcon.setImageResource(R.drawable.user_pic);
            this.uploadSignCameraIcon = getViewById(R.id.uploadSignCameraIcon);
            this.uploadFatherSignCameraIcon = getViewById(R.id.uploadFatherSignCameraIcon);
            this.uploadFatherSignImageview = getViewById(R.id.uploadFatherSignImageview);
            this.uploadSignImageview = getViewById(R.id.uploadSignImageview);
            this.docMessageTextview = getViewById(R.id.docMessageTextview);
            this.docFatherMessageTextview = getViewById(R.id.docFatherMessageTextview);
            this.resubmitLinearLayout = getViewById(R.id.resubmit_ll);

            this.tvNoDocReqDescription = getViewById(R.id.noDocumentReqDesc);
            this.cvNoDocReq = getViewById(R.id.viewNoDocumentsRequire);


            this.fabChat = getViewById(R.id.fab_chat);

            this.llDocUpload = getViewById(R.id.ll_doc_upload);

        }
    }
}
