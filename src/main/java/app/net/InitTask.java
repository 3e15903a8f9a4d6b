/*
 * Performs start-up sync in the background: it loads local data versions and checks the profile,
 * and clears local data when the stored build number differs from this build or no data version
 * exists. It then posts a JSON description of the device, project, profile and versions to the
 * init endpoint, and on a 200 response applies the returned SQL commands. The server's response
 * code becomes the task result, and some codes also set resultLink; onPostExecute hands both to
 * onInitFinished on the UI thread. The result stays 500 when no data version exists or an
 * exception occurs, and becomes 201 when postJson returns null but a local data version above zero
 * exists.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import co.za.StJohnsCollege.sjc.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.AppUtils;
import app.core.DataVersions;
import app.core.ErrorReporter;
import app.core.ProfileStore;
import app.profile.ProfileCache;

public abstract class InitTask extends AsyncTask<Void,Void,Integer> {
    private Context context;
    /**
     * Stays null unless the server answers 418 (store link) or 405/406 (new project id).
     */
    private String resultLink;

    public InitTask(Context context) {
        this.context = context;
    }

    protected Integer initApp( Void... params )
    {
        DataVersions dataVersions = new DataVersions();

        Integer result = 500;  // Temp default result

        try
        {
            // Index 0 holds the data version and index 2 the language version; -1 at index 0 means
            // no data is available.
            int[] versionData = dataVersions.load( this.context );

            ProfileStore profileStore = new ProfileStore();

            profileStore.checkProfile( this.context, AppUtils.getDefaultLanguage( this.context ));

            if( AppUtils.getInt( context, "KEY_LATEST_BUILD" ) != this.context.getResources().getInteger( R.integer.sourceVersion )
                    || versionData[0] == -1 )
            {
                // This is a new build or no data available - force clear of data store:
                AppUtils.clearData(context);
                // Reloaded after the clear so the checks below see the cleared store; if index 0
                // is still -1, the sync is skipped and 500 is returned.
                versionData = dataVersions.load(this.context);
                // The build number is stored only after the clear, so the clear runs once per new
                // build.
                AppUtils.setInt(context, "KEY_LATEST_BUILD",
                        this.context.getResources().getInteger(R.integer.sourceVersion));
            }

            if( versionData[0] != -1 ) { // If -1, no data version is available and init cannot proceed

                JSONObject jsonResult;
                JSONObject fetchHistory = new JSONObject();

                AppConfig config = AppConfig.getInstance( this.context );

                fetchHistory.put("buildId", this.context.getString(R.string.buildId));
                fetchHistory.put("deviceId", AppUtils.getDeviceId(this.context));
                fetchHistory.put("projectId", config.projectId);
                fetchHistory.put("profileId", config.profileId);
                fetchHistory.put("dataVersion", versionData[0]);

                fetchHistory.put("language", profileStore.language);
                fetchHistory.put("languageVersion", versionData[2]);
                fetchHistory.put("platform", AppUtils.getPlatform(this.context));
                fetchHistory.put("buildVersion", this.context.getResources().getInteger(R.integer.sourceVersion));

                // The last-updated value, with a fixed fallback when the config lacks it, is sent
                // only when a profile exists.
                if( AppUtils.hasProfile( config.profileId )) {
                    fetchHistory.put("profileLastUpdated",
                            config.getString( "lastUpdated",
                            "2000-01-01 00:00:00"));
                }

                jsonResult = AppUtils.postJson( fetchHistory, ApiUrls.getInitUrl() );

                if (jsonResult != null) {

                    if( jsonResult.has( "elements" ))
                    {
                        int elementCount = jsonResult.getInt( "elements" );
                        // Stored under a key per project id whatever the response code turns out
                        // to be.
                        AppUtils.setInt( context, "KEY_PROJECT_ELEMENTS_" + config.projectId, elementCount );
                    }

                    // If "response" is missing, getInt throws, the catch below runs and result
                    // keeps its default of 500.
                    result = jsonResult.getInt("response");

                    if (result == 200) {
                        JSONArray sqlCommands = jsonResult.getJSONArray("sqlCommands");
                        // SQL commands are applied only on 200; any other code leaves local data
                        // as it was.
                        dataVersions.apply(this.context, sqlCommands);

                        if( jsonResult.has( "buildType" ))
                        {
                            int buildType = jsonResult.getInt( "buildType" );
                            // Server buildType 0 is stored as 1, and 1 or 2 as 2; any other value
                            // leaves the stored build type unchanged.
                            if( buildType == 0 )
                            {
                                AppUtils.setInt( context, "KEY_BUILD_TYPE", 1 );
                            }
                            else if( buildType == 1 || buildType == 2 )
                            {
                                AppUtils.setInt( context, "KEY_BUILD_TYPE", 2 );
                            }
                        }

                        // Store the updated profile object from the response.
                        if( jsonResult.has( "profileObject" )
                                && !jsonResult.isNull( "profileObject" )
                                && AppUtils.hasProfile( config.profileId ))
                        {
                            // Nested try so a malformed profile object cannot fail the whole init
                            // or change the result code.
                            try {
                                JSONObject profileObject = jsonResult.getJSONObject("profileObject");

                                String profileJsonText = profileObject.toString();

                                if (!TextUtils.isEmpty(profileJsonText)) {
                                    ProfileCache.save( this.context, config.profileId, profileJsonText);
                                }
                            }
                            catch( Exception ex )
                            {
                                // errors reading the profile object are ignored
                            }
                        }
                    }
                    else if( result == 418 )
                    {
                        // New build available
                        resultLink = jsonResult.getString( "storeLink" );
                    }
                    else if( result == 405 || result == 406 )
                    {
                        // Project has a new project id
                        resultLink = jsonResult.getString("newProjectId");
                    }

                    // Clear the stored profile if the server reports it as invalid for this project:
                    if( jsonResult.has( "invalidProfile" )) {

                        // When checkProfile returns true for this project id, the profile id is
                        // blanked and saved.
                        if (profileStore.checkProfile(this.context, config.projectId)) {
                            // Profile for this project: clear it:
                            profileStore.profileId = "";
                            profileStore.save(this.context);
                        }
                    }

                    // Reset whenever the server replied at all, whatever code it returned.
                    AppUtils.setBoolean(this.context, "KEY_UPDATES_AVAILABLE", false);
                } else {
                    // Remote failure
                    if (versionData[0] > 0) {
                        // Example: a local data version of 3 with no server reply gives 201, while
                        // version 0 keeps 500.
                        result = 201;
                    }
                }
            }
        }
        catch( Exception ex )
        {
            Log.i( "APPLOG", "initApp: " + ex.getMessage() );
            // After logging, the error is passed to ErrorReporter with the context; result keeps
            // whatever value it had reached.
            ErrorReporter.report(this.context);
        }

        return result;
    }

    protected void notifyResult(Integer result) {
        // resultLink may be null, since it is set only for the 418, 405 and 406 codes.
        onInitFinished( result, resultLink );
    }

    public abstract void onInitFinished(int result, String resultLink);

    @Override
    protected Integer doInBackground(Void... params) {
        return initApp( params );
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult( result );
    }
}
