/*
 * Web fragment that fills its web view according to the type of the cell returned by
 * findCell(107). Type 100 wraps a stored HTML fragment and optional CSS in a fixed page shell, and
 * type 101 loads a stored URL. Type 102 wraps the same fragment but takes its CSS from a linked
 * content item. The subheader shows one of the module's stored values.
 */
package app.screens;

import au.com.entegy.evie.Core.CellInfo;

import base.BaseWebFragment;

import data.DataRepository;
import data.LinkItem;

import app.core.AppConfig;
import app.core.FormatUtils;

public class HtmlContentFragment extends BaseWebFragment {

    @Override
    protected void buildSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        // The subheader text is value 1 of this module's template and id.
        String subheader = config.getValue(module.templateId, moduleId, 1);
        showSubheader(subheader);
    }

    @Override
    public void loadContent() {

        CellInfo cellInfo = module.findCell(107);
        // Without that cell nothing is loaded, and the web view keeps whatever it showed before.
        if(cellInfo == null) {
            return;
        }

        AppConfig config = AppConfig.getInstance(getActivity());
        String baseHtml;
        // Used when no custom CSS is stored, so the style block then holds only the built-in
        // rules.
        String emptyCss = "";

        switch(cellInfo.type) {
            case 100:

                String customCss = config.getValue(module.templateId, moduleId, 140);
                String htmlFragment = config.getValue(module.templateId, moduleId, 141);

                // Custom CSS goes inside the style element after the built-in rules, so it can
                // override them, and the fragment is inserted as is into the main-wrapper div. The
                // page also defines applyPadding(ratio), which sets the body's top padding to the
                // window width times ratio; for example, ratio 0.5 on a 400px wide window gives
                // 200px.
                baseHtml = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}"
                        + (customCss != null ? customCss : emptyCss)
                        + "</style></head><body><div class='main-wrapper'>"
                        + htmlFragment
                        + "</div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";

                webView.loadDataWithBaseURL(
                        null,
                        baseHtml,
                        "text/html",
                        "UTF-8",
                        null);
                break;

            case 101:
                String urlField = config.getValue(module.templateId, moduleId, 142);
                // The stored value is first resolved against the activity and then normalized, and
                // only then loaded.
                String pageUrl = AppConfig.resolveUrl(getActivity(), urlField);
                pageUrl = FormatUtils.normalizeUrl(pageUrl);
                webView.loadUrl(pageUrl);
                break;

            case 102:

                // Here the CSS comes from the linked content item's values, while the HTML
                // fragment still comes from this module's value 141.
                LinkItem contentItem = DataRepository.findContentItem(getActivity(), module.templateId, moduleId);
                String remoteCss = config.getValue(contentItem.getTemplateId(), contentItem.getModuleId(), 140);
                String remoteFragment = config.getValue(module.templateId, moduleId, 141);

                baseHtml = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}"
                        + (remoteCss != null ? remoteCss : emptyCss)
                        + "</style></head><body><div class='main-wrapper'>"
                        + remoteFragment
                        + "</div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";

                webView.loadDataWithBaseURL(
                        null,
                        baseHtml,
                        "text/html",
                        "UTF-8",
                        null);

                break;

            default:
                // Any other cell type leaves the web view unloaded.
                break;
        }
    }
}
