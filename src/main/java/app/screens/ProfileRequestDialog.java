package app.screens;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.data.Category;
import app.module.BaseModuleFragment;
import au.com.entegy.evie.Core.ItemGroup;
import base.BaseWebFragment;

/**
 * A request page of the server's: a meeting request (template 800) or a profile's activity
 * (template 220), for the given parameters. When the page reports the request saved, the screen
 * that asked is told and this page closes.
 */
public class ProfileRequestDialog extends BaseWebFragment {
    private HashMap params = new HashMap();
    private int requestCode;

    public void setRequestTarget(ItemGroup group, int moduleId, Category target) {
        setModule(group, moduleId, target);
    }

    public void setParams(HashMap params) {
        this.params = params;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setTargetIndex(int index) {
        setRequestCode(index);
    }

    @Override
    public void loadContent() {
        StringBuilder url = new StringBuilder(ApiUrls.getPageUrl()).append(AppConfig.getSessionQuery(getActivity()))
                .append("&page=").append(getTemplateId() == 800 ? "meeting" : "activity");
        for (Object entry : params.entrySet()) {
            url.append('&').append(((Map.Entry) entry).getKey()).append('=').append(((Map.Entry) entry).getValue());
        }
        webView.loadUrl(url.toString());
    }

    @Override
    public void onProfileResponse(JSONObject response) {
        if (host instanceof BaseModuleFragment) {
            ((BaseModuleFragment) host).onResult(getTemplateId(), requestCode, response);
            ((BaseModuleFragment) host).onSaveProfile();
        }
        getHostActivity().onBackPressed();
    }
}
