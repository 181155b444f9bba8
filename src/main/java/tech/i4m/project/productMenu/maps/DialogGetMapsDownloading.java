/*
 * Downloads variable rate maps in two chained asynchronous POSTs: a login with the stored username
 * and password returns a token, and the token then fetches a JSON payload. Each OkHttp callback
 * passes its body to the next step, first parseToken and then handlePayload. Failure paths open
 * DialogGetMapsError or DialogGetMapsErrorUserDetails and then close this dialog. A parsed payload
 * replaces the existing variable rate files with the downloaded file and a list of display names.
 * The download starts as soon as the dialog is created, and Cancel closes the dialog.
 */
package tech.i4m.project.productMenu.maps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.i4m.project.BaseActivity;
import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.utils.PersistenceManager;
import tech.i4m.project.utils.VariableRateFileUtils;

public class DialogGetMapsDownloading extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogActivityTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_maps_downloading);

        // cancel button
        findViewById(R.id.cancelBtn).setOnClickListener(v->{
            close();
        });

        startDownload();
    }

    private void close(){
        finish();
        overridePendingTransition(0,0);
    }

    private void startDownload(){
        String usernameStr = PersistenceManager.getUsername(this);
        String passwordStr = PersistenceManager.getPassword(this);

        getToken(usernameStr, passwordStr);
    }

    private void getToken(String usernameStr, String passwordStr){
        try {

            OkHttpClient client = new OkHttpClient();

            // The base URL comes from the "maps.server" system property, falling back to the
            // default, with "/api/login" appended.
            String postUrl = System.getProperty("maps.server", "https://maps-server.example") + "/api/login";

            // build the post body
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("email", usernameStr) // username
                    .add("password", passwordStr); // password

            // build the request body
            RequestBody postBodyForm= formBuilder.build();

            // make a call using above
            Request request = new Request.Builder()
                    .header("Authorization", "Basic")
                    .url(postUrl)
                    .post(postBodyForm)
                    .build();

            // enqueue runs the request off the main thread, and OkHttp calls these callbacks on a
            // background thread, so parseToken and everything after it runs there.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    launchErrorDialogWithMessage("No reply\n" +
                            "Check your internet connection\n" +
                            "Try again");
                    close();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // check if the response body is null
                    if (response.body() != null) {
                        // string() reads the whole body at once, and the body cannot be read a
                        // second time.
                        String responseStr = response.body().string();
                        parseToken(responseStr);
                    } else {
                        launchErrorDialogWithMessage("Null response from server while trying to retrieve token");
                        close();
                    }
                }
            });

        } catch (Exception e){
            Log.d("console", "could not getToken", e);
            launchErrorDialogWithMessage("Failed while trying to retrieve token from server");
            close();
        }
}

    private void parseToken(String responseStr) {
        try {
            JSONObject serviceReply = new JSONObject(responseStr);

            // Success means the reply has an "error" key whose value is JSON null. If the key is
            // missing, this counts as failure, and getJSONObject("error") then throws, which ends
            // in "Could not parse token".
            boolean success = serviceReply.has("error") && serviceReply.isNull("error");
            if (success){
                // A success reply without a "token" string also throws JSONException and ends in
                // the same message.
                String token = serviceReply.getString("token");
                getPayload(token);
            } else {
                // parse the error message
                JSONObject err = serviceReply.getJSONObject("error");
                int errorCode = err.getInt("code");
                String errorMessage = err.getString("message");

                handleServerErrorResponse(errorMessage, errorCode);
            }
        } catch (JSONException e) {
            launchErrorDialogWithMessage("Could not parse token");
            close();
        }
    }

    private void handleServerErrorResponse(String message, int errorCode){
        // Codes 103 and 105 send the user to the user-details dialog, which offers a way to log in
        // again. Any other code shows the server's own message in the generic error dialog.
        switch (errorCode){
            case 103:
                Intent intent = new Intent(getApplicationContext(), DialogGetMapsErrorUserDetails.class);
                intent.putExtra("message", "Incorrect password");
                startActivity(intent);
                break;
            case 105:
                intent = new Intent(getApplicationContext(), DialogGetMapsErrorUserDetails.class);
                intent.putExtra("message", "Incorrect username");
                startActivity(intent);
                break;
            default:
                launchErrorDialogWithMessage("Response from server:\n" + message);
                break;
        }

        // Runs after every branch, so this dialog always closes behind whichever dialog was
        // opened.
        close();
    }

    private void getPayload(String token){
        try {

            OkHttpClient client = new OkHttpClient();

            // Uses the same base URL lookup as the login, with "/api/download" appended.
            String postUrl = System.getProperty("maps.server", "https://maps-server.example") + "/api/download";

            // build the post body
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("token", token);

            // build the request body
            RequestBody postBodyForm= formBuilder.build();

            // make a call using above
            Request request = new Request.Builder()
                    .url(postUrl)
                    .post(postBodyForm)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    launchErrorDialogWithMessage("No reply\n" +
                            "check your internet connection\n" +
                            "try again");
                    close();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String payload = response.body().string();
                        handlePayload(payload);
                    } else {
                        launchErrorDialogWithMessage("Null response from server while trying to retrieve payload");
                        close();
                    }
                }
            });

        } catch (Exception e){
            launchErrorDialogWithMessage("Failed while trying to retrieve payload from server");
            close();
        }
    }

    private void handlePayload(String payload){
        try {
            JSONObject serviceReply = new JSONObject(payload);
            // The reply must hold a "files" array whose entries each have "name" and "attribs"
            // strings, joined with one space; name "North" and attribs "N 120" give "North N 120".
            JSONArray downloadedGeoJsonMaps = serviceReply.getJSONArray("files");

            // Display file names for Select Variable Maps list view
            List<String> displayFileNames = new ArrayList<>();
            for (int i=0; i<downloadedGeoJsonMaps.length(); i++){
                JSONObject geoJsonMapObject = downloadedGeoJsonMaps.getJSONObject(i);
                String name = geoJsonMapObject.getString("name");
                String attribs = geoJsonMapObject.getString("attribs");
                String fileName = name + " " + attribs;
                displayFileNames.add(fileName);
            }
            // Downloaded geoJSONs - response strings; the local maps are replaced only once the
            // whole reply has parsed.
            VariableRateFileUtils.deleteAllVariableRateFiles(this);
            // The raw payload is stored whole as one file. The display names follow the order of
            // the "files" array, one per entry.
            VariableRateFileUtils.writeDownloadFile(this, payload);
            VariableRateFileUtils.putDisplayFileNames(this, displayFileNames);

            // display done dialog
            Intent intent = new Intent(getApplicationContext(), DialogDone.class);
            startActivity(intent);
        } catch (Exception e){
            launchErrorDialogWithMessage("Failed to write maps to internal storage");
        } finally {
            // Closes this dialog after either the done dialog or the error dialog has been
            // started.
            close();
        }
    }

    /**
     * DialogGetMapsError reads the text from the "message" extra.
     */
    private void launchErrorDialogWithMessage(String errorMessage){
        Intent intent = new Intent(getApplicationContext(), DialogGetMapsError.class);
        intent.putExtra("message", errorMessage);
        startActivity(intent);
    }

}
