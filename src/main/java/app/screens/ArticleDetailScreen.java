/*
 * Shows one article as a detail screen: a header image, a subheader built from the title with an
 * optional byline and date, and the article body rendered as HTML. createContentView reads the
 * three display switches and builds the date formatter before handing off to the base fragment, so
 * loadHeaderImage and buildSubheader see them set. The article comes from setArticle, which must
 * be called before the screen is built, since every method dereferences it without a null check.
 * Links in the body that start with "http" or "www" open through ReportLauncher; the rest go back
 * to the caller.
 */
package app.screens;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.entegy.evie.Models.ScalableImageView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.content.ArticleItem;
import app.core.AppConfig;
import app.core.ReportLauncher;
import app.module.DetailBaseFragment;
import co.za.StJohnsCollege.sjc.R;

public class ArticleDetailScreen extends DetailBaseFragment
{
    /**
     * Set in createContentView from the module config; while false the base class header is used.
     */
    protected boolean showImage;
    protected boolean showAuthor;
    protected boolean showDate;
    protected ArticleItem article;
    /**
     * Pattern gives the day number, full month name, four-digit year, and a 12-hour time with the
     * AM/PM marker right after the minutes.
     */
    protected SimpleDateFormat dateFormat;

    @Override
    protected void loadHeaderImage(RelativeLayout container, ScalableImageView header, final int placeholder)
    {
        // The remote image is used only when the switch is on and the URL object exists and has
        // non-empty text; all other cases fall through to the base header.
        if(showImage == true && article.getImageUrl() != null && !TextUtils.isEmpty(article.getImageUrl().toString()))
        {
            AppConfig config = AppConfig.getInstance(getHostActivity());
            int resPlaceholder = config.getPlaceholder();

            // The header view gets the configured placeholder, while Picasso itself is given a
            // fixed drawable to show during loading.
            header.placeholder = resPlaceholder;
            Picasso.get()
                    .load(this.article.getImageUrl().toString())
                    .placeholder(R.drawable.header_generic_2)
                    .into(header);
        }
        else
        {
            super.loadHeaderImage(container, header, placeholder);
        }
    }

    @Override
    protected void buildSubheader()
    {
        // Stays null when the author switch is off, which selects a subheader form without a
        // byline below.
        String byline = null;
        if(showAuthor)
            byline = "By " + article.getAuthor();

        String dateText = null;
        if(showDate) {
            // Any formatting failure leaves dateText null, so the subheader simply drops the date.
            try {
                dateText = dateFormat.format(new Date(article.getTimestamp()));
            }
            catch(Exception ignored) {

            }
        }

        // Picks one of four forms: title with byline and date, byline only, date only, or just the
        // title.
        if(byline != null && dateText != null) {
            addSubheader(article.getTitle(), byline, dateText);
        }
        else if(byline != null) {
            addSubheader(article.getTitle(), byline);
        }
        else if(dateText != null) {
            addSubheader(article.getTitle(), dateText);
        }
        else
        {
            showSubheader(article.getTitle());
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater)
    {
        AppConfig config = AppConfig.getInstance(getHostActivity());
        // Keys 11, 12 and 13 of this module's template fill the three switches.
        showImage = config.getBoolean(module.templateId, moduleId, 11);
        showAuthor = config.getBoolean(module.templateId, moduleId, 12);
        showDate = config.getBoolean(module.templateId, moduleId, 13);
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);

        return super.createContentView(inflater);
    }

    @Override
    protected boolean handleUrl(String url)
    {
        // The "http" prefix also matches "https"; returning true tells the caller the URL was
        // handled here.
        if(url.startsWith("http") || url.startsWith("www"))
        {
            ReportLauncher.openWebsite(getHostActivity(), url);
            return true;
        }

        return false;
    }

    @Override
    public void loadContent()
    {
        // An empty or null body leaves the content view unloaded.
        if(TextUtils.isEmpty(article.getBody()) == true)
            return;

        // applyPadding(ratio) sets the body's top padding to the window width times ratio, so 0.5
        // on a 400px-wide window gives 200px.
        final String html = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'>" + article.getBody() + "</div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
        // No base URL or history URL is passed; the page is loaded from the string alone.
        this.contentView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void setArticle(ArticleItem article)
    {
        this.article = article;
    }
}
