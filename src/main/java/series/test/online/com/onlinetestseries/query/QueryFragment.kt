/*
 * Collects a user's query about a test question (subject, query type and message) and sends it to
 * the server, optionally with a picked PDF. Once the view holder exists, a Volley request fetches
 * the query types and fills the spinner. On submit, validateFields runs first; QueryFile.fileuri
 * then chooses the path: with no document it is a Volley form post, otherwise the document's bytes
 * go out in a hand-built multipart request run by the UploadFileToServer AsyncTask. Both paths
 * build the same fields through getQueryParam from the argument ids and the current view text. The
 * host activity must implement DataPassListener, which is told when the form path succeeds.
 */
package series.test.online.com.onlinetestseries.query

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * The fragment is its own click listener and Volley error listener. onResponse stays empty because
 * each request passes its own success listener, while both requests share onErrorResponse.
 */
class QueryFragment : BaseMaterialFragment(), Response.Listener<String?>, Response.ErrorListener, View.OnClickListener {

    var mContext: Context? = null
    /**
     * Replaced wholesale by the first group's list from the query-type response. Until then it
     * stays empty, and it is the list the spinner adapter shows.
     */
    var queryTypeList: ArrayList<QueryType> = ArrayList()
    /**
     * Request code passed with the document chooser intent.
     */
    private val SELECT_DOCUMENT = 2
    var fileName = ""
    var fileExtension = ""
    /**
     * Both the query-type request and the save-query request go on the queue under this one tag.
     */
    private val ID_SAVE_QUERY_API = "error_report"
    /**
     * These ids are copied from the fragment arguments in onCreate and default to an empty string
     * when a key is absent. Each is sent unchanged in every query, except groupId, which
     * getQueryParam swaps when it is "0".
     */
    var paperId = ""
    var packageId = ""
    var metaId = ""
    var quesId = ""
    var userAnswer = ""
    var fromPage = ""
    var groupId = ""

    /**
     * Set from the host in onAttachToContext and cleared in onDetach. After the form path saves a
     * query, it receives "no".
     */
    var mCallback: DataPassListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only here. With no bundle, every id stays empty and still goes out
        // that way.
        val bundle = arguments
        if (null != bundle) {
            paperId = bundle.getString("paper_id", "")
            packageId = bundle.getString("package_id", "")
            metaId = bundle.getString("meta_id", "")
            quesId = bundle.getString("question_id", "")
            userAnswer = bundle.getString("user_answer", "")
            fromPage = bundle.getString("query_from_page", "")
            groupId = bundle.getString("group_id", "")
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * Both onAttach overloads lead here. The host context must implement DataPassListener, or the
     * cast throws ClassCastException. A null context leaves both fields unchanged.
     */
    private fun onAttachToContext(context: Context?) {
        context?.let {
            mContext = context
            mCallback = mContext as DataPassListener
        }
    }

    /**
     * After detach, both references are null. A save response that arrives later finds mCallback
     * null, and the ?. call in its listener then does nothing.
     */
    override fun onDetach() {
        super.onDetach()
        mContext = null
        mCallback = null
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_query
    }

    /**
     * The non-null assertion throws if the base class passes a null view, so a view holder always
     * has real views.
     */
    override fun createFragmentViewHolder(view: View?): BaseFragmentViewHolder {


        //Method to create the view holder.

        return QueryFragmentViewHolder(view!!)
    }

    override fun getFragmentViewHolder(): BaseFragmentViewHolder {


        //Method to Get instance of the view holder.

        return super.getFragmentViewHolder() as QueryFragmentViewHolder
    }

    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {


        //Method to restore the instance state of the view holder.

    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {


        //Method to save the instance state of the view holder.

    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)


        //Called when viewholder is created. viewHolder is initialised here only.

        setTitle(CommonUtils.capitalize(getString(R.string.ask_your_question_query)))
        // The type request is only sent while attached, since its parameters are built from
        // activity.
        if (activity != null) {
            hitGetQueryTypeApi()
        }
    }

    /**
     * Routes clicks from the two views that the view holder registers. Submit does nothing until
     * validateFields passes. After that, QueryFile.fileuri, which is filled by the picker result,
     * decides between the Volley form post and the multipart upload.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_choose_file -> choosePhotoFromGallary()
            R.id.btn_submit -> {
                if (validateFields()) {
                    if (activity != null && QueryFile.fileuri == null) {
                        // With no document picked, the query is sent as a plain form.
                        hitSaveQueryApi()
                    } else if (activity != null) {
                        // The file bytes are read on the main thread before the upload task
                        // starts, so a large document blocks the UI for the length of the read.
                        val filePath: ByteArray = activity?.let { getBytes(it, QueryFile.fileuri) } as ByteArray
                        // "files" becomes the multipart field name of the document part. The task
                        // uploads off the main thread and reports back in onPostExecute.
                        UploadFileToServer(filePath, "files").execute()
                    }
                }
            }
        }
    }

    /**
     * Copies everything behind uri into memory in 512-byte chunks until read returns -1. For
     * example, a 1300-byte file read in full chunks gives reads of 512, 512 and 276 bytes, and the
     * last log line shows 236 unused buffer bytes. A null stream from the resolver becomes a
     * NullPointerException.
     */
    @Throws(IOException::class)
    fun getBytes(ctx: Context, uri: Uri): ByteArray {
        val inputStream = ctx.contentResolver.openInputStream(uri) ?: throw NullPointerException()
        Log.e("inputStream", "" + inputStream)
        val byteBuffer = ByteArrayOutputStream()
        val bufferSize = 512
        val buffer = ByteArray(bufferSize)
        var len = 0
        // The also block stores each read count in len before the -1 test, so only the bytes
        // actually read on each pass are copied.
        while (inputStream.read(buffer).also { len = it } != -1) {
            byteBuffer.write(buffer, 0, len)
            Log.e("buffer", "" + (buffer.size - len))
        }
        return byteBuffer.toByteArray()
    }


    /**
     * Asks for any app that can return openable PDF content. The pick comes back to
     * onActivityResult under SELECT_DOCUMENT. If no app matches, the launch throws
     * ActivityNotFoundException, which is caught and shown as a toast.
     */
    private fun choosePhotoFromGallary() {

        //Opens a chooser to pick a PDF document.

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "application/pdf"
        } else {
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "application/pdf"
        }
        try {
            startActivityForResult(
                Intent.createChooser(intent, "Select a File to Upload"),
                SELECT_DOCUMENT
            )
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(mContext, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only the camera-permission request code is handled. One denied entry is enough to refuse:
     * for [GRANTED, DENIED], denyCount becomes 1 and the toast shows. Only an all-granted array
     * reopens the picker, and an empty array is treated like a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        //Handles the result of the run time permission request.

        if (requestCode == CommonUtils.REQUEST_CODE_CAMERA_PERMISSION) {
            if (grantResults.isNotEmpty()) {
                var denyCount = 0
                for (result in grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        denyCount++
                    }
                }
                if (denyCount > 0) {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show()
                } else {
                    choosePhotoFromGallary()
                }
            } else {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every result is handed to QueryFile.onDocumentResult with the current context and intent,
     * without checking requestCode or resultCode here. How a null intent or a cancelled pick is
     * treated is up to QueryFile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        QueryFile.onDocumentResult(mContext, data)
    }

    /**
     * Checks the inputs in screen order and stops at the first failure, each with its own toast.
     * An empty subject is reported before a missing type, and the message is checked only once
     * both of those pass.
     */
    private fun validateFields(): Boolean {
        val viewHolder: QueryFragmentViewHolder = getFragmentViewHolder() as QueryFragmentViewHolder
        if (TextUtils.isEmpty(viewHolder.etSubject.text)) {
            Toast.makeText(context, getString(R.string.please_enter_subject), Toast.LENGTH_LONG)
                .show()
            return false
        }
        val type = viewHolder.spinnerQueryType.selectedItem as? QueryType
        // The spinner may hold a placeholder entry, or no entry at all; either way a real type
        // must be chosen.
        if (type == null || !type.isValidType()) {
            Toast.makeText(context, getString(R.string.please_select_query_type), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (TextUtils.isEmpty(viewHolder.etMessage.text)) {
            Toast.makeText(context, getString(R.string.please_enter_message), Toast.LENGTH_LONG)
                .show()
            return false
        }
        return true
    }

    /**
     * The loader shown here is hidden either by the success listener below or by onErrorResponse
     * if the request fails.
     */
    private fun hitGetQueryTypeApi() {

        //Hit Api to get Query Types from server.

        showLoadingDialog(mContext, "Loading...")
        val typeRequest: StringRequest =
            object : StringRequest(Method.POST,
                WebServiceConstants.GET_QUERY_TYPE, Response.Listener {
                    hideLoadingDialog()
                    // An empty body leaves the spinner untouched and shows no message.
                    if (TextUtils.isEmpty(it)) {
                        return@Listener
                    }
                    try {
                        val response = JSONObject(it)
                        if (ValidationUtils.validateVolleyResponse(response, mContext)) {
                            if (response.optString("status").equals("success", true)) {
                                val queryTypeResponse = QueryTypeResponse(response)
                                // Only the first group is used: if the server sends two groups,
                                // the types in the second never reach the spinner.
                                if (queryTypeResponse.list != null && queryTypeResponse.list.size > 0) {
                                    queryTypeList = queryTypeResponse.list[0].list
                                }
                                val viewHolder: QueryFragmentViewHolder = getFragmentViewHolder() as QueryFragmentViewHolder
                                // queryTypeList starts empty, so if it was never assigned above
                                // the adapter is built with no items.
                                viewHolder.spinnerQueryType.adapter = QueryTypeSpinnerAdapter(
                                    queryTypeList,
                                    R.layout.list_item_custom_spinner,
                                    mContext
                                )

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, this) {
                // Volley calls this when it builds the request body, so the parameters come from
                // activity at send time.
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {


                    //Retrieves the parameters that need to be passed while hitting the request API.

                    return PostParameters.getQueryTypeParams(activity)
                }

            }

        // Turns off Volley's cache for this request, so the type list is fetched from the server
        // each time.
        typeRequest.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(typeRequest, ID_SAVE_QUERY_API)
    }

    /**
     * The form-post path, used when no document is held. It sends the same field set as the
     * multipart path, built by getQueryParam.
     */
    private fun hitSaveQueryApi() {

        //Hit Api to save the query in server.

        showLoadingDialog(mContext, "Loading...")
        val viewHolder: QueryFragmentViewHolder = getFragmentViewHolder() as QueryFragmentViewHolder
        val typeRequest: StringRequest =
            object : StringRequest(Method.POST,
                WebServiceConstants.SAVE_QUERY, Response.Listener {
                    hideLoadingDialog()
                    if (TextUtils.isEmpty(it)) {
                        return@Listener
                    }
                    try {
                        val response = JSONObject(it)
                        if (ValidationUtils.validateVolleyResponse(response, mContext)) {
                            // Only a "success" status, in any letter case, shows the server
                            // message, leaves the screen and tells the host. Any other status
                            // leaves the form open, and nothing further is done here.
                            if (response.optString("status").equals("success", true)) {
                                Toast.makeText(context, response.optString("msg"), Toast.LENGTH_LONG).show()
                                popBackStack(fragmentManager)
                                // Runs after the back-stack pop is requested. The ?. skips it if
                                // the fragment has already detached and onDetach cleared the
                                // listener.
                                mCallback?.passData("no")
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, this) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {


                    //Retrieves the parameters that need to be passed while hitting the request API.

                    val type = viewHolder.spinnerQueryType.selectedItem as QueryType
                    val param: QueryRequestParam =
                        getQueryParam(viewHolder.etSubject.text.toString(), type.queryKey, viewHolder.etMessage.text.toString())

                    return PostParameters.setSaveQueryParams(activity, param)
                }
            }

        typeRequest.setShouldCache(false)
        AppController.getInstance().addToRequestQueue(typeRequest, ID_SAVE_QUERY_API)
    }

    override fun onResponse(response: String?) {

    }

    /**
     * Shared by both Volley requests. It hides whichever loader is showing and, while attached,
     * shows one generic error message whichever request failed.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (error == null) {
            throw NullPointerException()
        }
        error.printStackTrace()
        if (activity != null) {
            VolleyResponseErrorHandler(activity!!).handleErrorMessage(getString(R.string.error_msg))
        }
    }

    /**
     * Gathers the argument ids and the user's text into one QueryRequestParam for both send paths.
     * Reporting type, status and level are fixed as "question_query", "open" and "0". A groupId of
     * "0" becomes a fixed fallback id, while any other value is kept: "" stays "" and "12" stays
     * "12".
     */
    fun getQueryParam(subject: String, type: String, message: String): QueryRequestParam {

        //Builds the parameters that need to be passed while hitting the request API.

        val param = QueryRequestParam()
        param.setPaperId(paperId)
        param.setPackageId(packageId)
        param.setMetaId(metaId)
        param.setQuestionId(quesId)
        param.setReportingType("question_query")
        param.setStatus("open")
        param.setLevel("0")
        param.setSubject(subject)
        param.setQuestionQueryType(type)
        param.setMessage(message)
        param.setUserAnswer(userAnswer)
        param.setQueryFromPage(fromPage)
        if (!groupId.equals("0"))
            param.setGroupId(groupId)
        else
            param.setGroupId("363249")

        return param
    }
    /**
     * Writes one text part for each of the thirteen fields from getQueryParam. Each part is the
     * boundary line, a Content-Disposition naming the field, a text/plain Content-Type, a blank
     * line, and the value ended by CRLF; with boundary "*****", each part starts "--*****\r\n".
     * The caller must already have opened the body, and the file part and closing delimiter must
     * follow.
     */
    @Throws(IOException::class)
    fun writeBytes(
        outputStream: DataOutputStream,
        twoHyphens: String,
        boundary: String,
        lineEnd: String,
    ) {


        //Method to write the params which are to be send to the server.

        val viewHolder: QueryFragmentViewHolder = getFragmentViewHolder() as QueryFragmentViewHolder

        // Reads the spinner choice and the view text again, so the upload carries whatever is on
        // screen when the task runs.
        val type = viewHolder.spinnerQueryType.selectedItem as QueryType
        val param: QueryRequestParam =
            getQueryParam(viewHolder.etSubject.text.toString(), type.queryKey, viewHolder.etMessage.text.toString())
        if (param != null) {
            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"paper_id\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getPaperId() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"package_id\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getPackageId()+ lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"meta_id\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getMetaId() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"question_id\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getQuestionId() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"reporting_type\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getReportingType() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"status\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getStatus() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"level\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getLevel() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"subject\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            // DataOutputStream.writeBytes keeps only the low eight bits of each char. The two
            // free-text fields, subject here and message below, are therefore encoded to UTF-8
            // bytes so non-ASCII text arrives intact.
            outputStream.write((param.getSubject() + lineEnd).toByteArray(Charsets.UTF_8))
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"question_query_type\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getQuestionQueryType() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"message\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.write((param.getMessage() + lineEnd).toByteArray(Charsets.UTF_8))
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"user_answer\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getUserAnswer() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"query_from_page\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getQueryFromPage() + lineEnd)
            outputStream.flush()

            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"group_id\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(param.getGroupId() + lineEnd)
            outputStream.flush()
        }
    }


    /**
     * onPreExecute shows a loader on the main thread, doInBackground does the network work, and
     * onPostExecute hides the loader and passes the body, or null, to parseResponseData. As an
     * inner class it uses the fragment's writeBytes, dialogs and context.
     */
    private inner class UploadFileToServer(filePath: ByteArray, inputParamString: String) :
        AsyncTask<Void?, Int?, String?>() {
        //file content to upload
        private val data: ByteArray = filePath
        /**
         * Multipart field name of the document part; the only caller here passes "files".
         */
        var inputParamString: String = inputParamString
        override fun onPreExecute() {
            super.onPreExecute()
            showLoadingDialog(mContext, "Uploading")

            //Show loader here for uploading
        }

        override fun doInBackground(vararg params: Void?): String? {
            return uploadFile()
        }

        /**
         * Builds the body in a fixed order: the authtoken part from preferences, the form fields
         * via writeBytes, the document part with the fixed file name "file.pdf", and finally the
         * closing delimiter "--*****--". Returns the response body with each line ended by "\n",
         * or null on any failure.
         */
        private fun uploadFile(): String? {
            val responseString: String? = null
            val boundary = "*****"
            val lineEnd = "\r\n"
            val twoHyphens = "--"
            try {
                val url = URL(WebServiceConstants.SAVE_QUERY)
                val connection = url.openConnection() as HttpURLConnection
                connection.useCaches = false
                // doOutput must be set before connection.outputStream is requested, or no request
                // body can be written.
                connection.doOutput = true
                connection.doInput = true
                connection.requestMethod = "POST"
                connection.setRequestProperty("Connection", "Keep-Alive")
                connection.setRequestProperty("Cache-Control", "no-cache")
                connection.setRequestProperty(
                    "Content-Type",
                    "multipart/form-data;boundary=$boundary"
                )
                val outputStream =
                    DataOutputStream(connection.outputStream)
                outputStream.writeBytes("--$boundary$lineEnd")
                outputStream.writeBytes("Content-Disposition: form-data; name=\"authtoken\"$lineEnd")
                outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8$lineEnd")
                outputStream.writeBytes(lineEnd)
                // If no token is stored, !! throws NullPointerException. The generic catch below
                // logs it, so the task ends with a null result.
                outputStream.writeBytes(
                    OnlineTestPreferences.getString(
                        mContext,
                        "authToken"
                    )!! + lineEnd
                )
                outputStream.flush()
                writeBytes(outputStream, twoHyphens, boundary, lineEnd)
                outputStream.writeBytes("--$boundary$lineEnd")
                outputStream.writeBytes(
                    "Content-Disposition: form-data; name=\"" + inputParamString + "\";"
                            + "filename=\"" + "file.pdf" + "\"" + lineEnd
                )
                outputStream.writeBytes("Content-Type: application/pdf" + lineEnd)
                outputStream.writeBytes(lineEnd)
                outputStream.write(data)
                outputStream.writeBytes(lineEnd)
                // The boundary followed by two hyphens marks the end of the multipart body.
                outputStream.writeBytes("--$boundary$twoHyphens$lineEnd")
                outputStream.flush()
                outputStream.close()
                // Reading responseCode completes the request and waits for the status. Any status
                // other than 200 becomes an IOException, so the catch path returns null.
                val responseCode = connection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("Server returned non-OK status: $responseCode")
                }
                val inputStream =
                    BufferedInputStream(connection.inputStream)
                val reader =
                    BufferedReader(InputStreamReader(inputStream))
                val builder = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    builder.append(line).append("\n")
                    line = reader.readLine()
                }
                reader.close()
                val response = builder.toString()
                connection.disconnect()
                Log.e("ImageUploader", response)
                return response
            } catch (e: IOException) {
                Log.e("ImageUploader", "Error uploading image", e)
            } catch (e: Exception) {
                Log.e("Exception", "Error uploading image", e)
            }
            // responseString is never reassigned, so every failure path returns null.
            return responseString
        }

        /**
         * Runs on the main thread, so dialogs, toasts and the error handler can touch the UI.
         */
        override fun onPostExecute(response: String?) {
            super.onPostExecute(response)
            //Response from server after file uploaded.
            hideLoadingDialog()
            parseResponseData(response)
        }
    }

    /**
     * A response that fails ValidationUtils.validateObject gets the generic error while attached.
     * Otherwise "success" shows a toast and "error" shows the server's msg; any other status shows
     * nothing. Unlike the form path, a successful upload leaves the fragment open and does not
     * notify mCallback.
     */
    private fun parseResponseData(response: String?) {
        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))
        if (!ValidationUtils.validateObject(response)) {
            if (activity != null) {
                VolleyResponseErrorHandler(activity!!).handleErrorMessage(getString(R.string.error_msg))
            }
            return
        }
        try {
            val jsonObject = JSONObject(response)
            if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                if (jsonObject.optString("status").equals("success", true)) {
                        Toast.makeText(mContext, "Uploaded successfully", Toast.LENGTH_SHORT).show()
                } else if (jsonObject.optString("status").equals("error", true)) {
                    if (activity != null) {
                        VolleyResponseErrorHandler(activity!!).handleErrorMessage(jsonObject.optString("msg"))
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up the form views once for each created view and registers the fragment as click
     * listener on the choose-file link and the submit button, which onClick tells apart by view
     * id.
     */
    inner class QueryFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        var etSubject: EditText = view!!.findViewById<View>(R.id.et_subject) as EditText
        var etMessage: EditText = view.findViewById<View>(R.id.et_message) as EditText
        var spinnerQueryType: Spinner = view.findViewById<View>(R.id.spinner_query_type) as Spinner
        var tvChooseFile: TextView = view.findViewById<View>(R.id.tv_choose_file) as TextView
        var tvNoFiles: TextView = view.findViewById<View>(R.id.tv_no_files) as TextView
        var btnSubmit: TextView = view.findViewById<View>(R.id.btn_submit) as Button

        init {
            tvChooseFile.setOnClickListener(this@QueryFragment)
            btnSubmit.setOnClickListener(this@QueryFragment)
        }
    }


    /**
     * Implemented by the host activity; onAttachToContext casts the context to this type.
     */
    interface DataPassListener {
        fun passData(data: String)
    }
}
