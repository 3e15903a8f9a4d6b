/*
 * Builds a feedback form from the question links loaded for this module, collects the answers and
 * posts them as JSON. loadContent fills the inherited items list; buildContent then either shows
 * the stored already-submitted message or adds one row per item by question type, then the footer
 * checkboxes or notes and a submit button. questionItems and formFields are filled during the
 * build and later read by validateAndSubmit and buildFormJson, so a form must be built before it
 * can be submitted. submitFeedback posts the JSON and handleResponse turns the reply into a stored
 * status and a message, or a toast. pendingImage carries an image question from
 * requestImageSelection to the picker result in onImageSelected.
 */
package app.screens;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.module.BaseModuleFragment;
import app.core.NavigationActivity;
import app.core.AppConfig;
import app.core.ApiUrls;
import app.core.AppUtils;
import app.support.Constants;
import app.util.LocationHelper;
import app.core.ProfileStore;
import app.util.FeedbackStatusStore;
import app.net.JsonFormUploader;
import data.DataRepository;
import data.LinkItem;
import app.ui.ImageCaptureCallback;
import app.ui.ImagePickerSession;
import app.views.FeedbackCheckBox;
import app.views.ImageSelectionCallback;

import au.com.entegy.evie.Core.ContentLoader;
import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.RowBuilder;
import au.com.entegy.evie.Models.ScalableImageView;
import au.com.entegy.evie.Views.FeedbackEditText;
import au.com.entegy.evie.Views.FeedbackImage;
import au.com.entegy.evie.Views.FeedbackMultiSelect;
import au.com.entegy.evie.Views.SegmentedRadioGroup;
import au.com.entegy.evie.Views.StarRatingBar;

import co.za.StJohnsCollege.sjc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

public class FeedbackFormFragment extends BaseModuleFragment implements ImageSelectionCallback, ImageCaptureCallback {

    /**
     * Set true by footer mode 2, or by mode 1 when the stored profile is not empty; when true,
     * buildContent shows a note and buildFormJson adds "anonymous" as "1".
     */
    private Boolean anonymous = false;
    /**
     * Image question waiting for a picker result; set in requestImageSelection and cleared by
     * onImageSelected or clearPendingImage.
     */
    private FeedbackImage pendingImage;
    /**
     * One FeedbackQuestionHolder per answerable question, in display order; each clear button's
     * tag equals its holder's position in this list.
     */
    ArrayList questionItems;
    /**
     * Set only by markSubmitted; adds bottom spacing to the submitted message, drops the builder
     * footer, suppresses refresh and clears the module's pending animation.
     */
    private boolean submitted = false;
    /**
     * May stay null, in which case the status-store keys and the request both use 0 for its
     * template and module ids.
     */
    private LinkItem referenceItem;
    /**
     * Created only when config flag 5 of this module is true; validateAndSubmit reads it only
     * under that same flag.
     */
    private FeedbackCheckBox locationField;
    /**
     * Checkboxes built in the footer; buildFormJson turns each checked one into a request field
     * named by its key.
     */
    private List formFields;

    @Override
    public void loadContent(boolean refresh) {
        // Fills the inherited items list that buildContent iterates; the refresh argument is not
        // used.
        items = DataRepository.getLinks(getActivity(), 201, moduleId, 202);
    }

    @Override
    protected boolean usesTableLayout() {
        return true;
    }

    @Override
    protected void loadHeaderImage(RelativeLayout parent, ScalableImageView heroImage, int contentType) {
        loadHeaderImageInto(parent, heroImage, contentType, AppConfig.getInstance(getActivity()).getValue(201, moduleId, 1));
    }

    @Override
    protected boolean isSubmitted() {
        // Lets the base fragment read the submitted flag.
        return submitted;
    }

    @Override
    public void buildContent(RelativeLayout parent) {
        AppConfig config = AppConfig.getInstance(getActivity());
        // A null or empty item list shows the no-data view instead of a form.
        if (items != null && items.size() != 0) {
            super.buildContent(parent);

            // When this module's flag 2 is false, a submission already recorded for this form and
            // reference item replaces the whole form with the translated message and a tick, and
            // nothing else is built.
            if (AppConfig.getInstance(getActivity()).getBoolean(module.templateId, moduleId, 2) == false) {
                if (FeedbackStatusStore.isSubmittedStatus(getActivity(), module.templateId, moduleId, (referenceItem == null) ? 0 : referenceItem.getTemplateId(), (referenceItem == null) ? 0 : referenceItem.getModuleId())) {
                    View message = showEmptyMessage(parent, config.getTranslation(119), R.drawable.tick);
                    // The extra 16dp margin and padding under the message are applied only after
                    // markSubmitted.
                    if (submitted) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)message.getLayoutParams();
                        params.bottomMargin = AppUtils.dpToPx(16, requireContext());
                        message.setPadding(0,0,0,AppUtils.dpToPx(16, requireContext()));
                        message.setLayoutParams(params);
                    }
                    return;
                }
            }

            // Both lists are recreated on every build, so a rebuild never keeps holders or
            // checkboxes from an earlier one.
            questionItems = new ArrayList();
            formFields = new ArrayList();

            RowBuilder builder = new RowBuilder(getActivity(), contentTable);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            builder.beginSection();
            builder.beginRows();

            int themeColour = config.getThemeColor(11);

            // A single listener serves every clear button and tells questions apart by the tag set
            // on each button below.
            View.OnClickListener clearListener = new ClearButtonListener(this);

            View questionView;
            ImageView img;

            // index counts only answerable questions and so matches positions in questionItems;
            // contentIndex counts type 8 text blocks, so a divider goes between them but never
            // before the first.
            int index = 0;
            int contentIndex = 0;
            for (LinkItem item : (ArrayList<LinkItem>)items) {
                FeedbackQuestionHolder question = new FeedbackQuestionHolder(this, item);
                // Each question's type, required flag (value 2 equal to 1) and image path come
                // from the config entries of its own module id.
                int type = config.getIntValue(202, item.getModuleId(), 3);
                question.required = config.getIntValue(202, item.getModuleId(), 2) == 1;
                String url = config.getImage(202, item.getModuleId(), 1);

                // A fresh standalone ImageView is made for every item, but only types 8 to 10 add
                // it to the table; answerable types use the image inside their inflated layout.
                img = new ImageView(requireContext());
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imgParams.setMargins(AppUtils.dpToPx(24, requireContext()), AppUtils.dpToPx(24, requireContext()), AppUtils.dpToPx(16, requireContext()), AppUtils.dpToPx(8, requireContext()));
                img.setLayoutParams(imgParams);
                img.setAdjustViewBounds(true);
                img.setClickable(false);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // question types: answerable ones get a question view, 8-10 only add content rows
                switch (type) {
                    case 3:
                        questionView = inflater.inflate(R.layout.core_feedback_text, null);
                        FeedbackEditText longText = questionView.findViewById(R.id.core_feedback_text);
                        longText.setHint(config.getTranslation(Constants.ANSWER_HINT));
                        longText.setTextColor(themeColour);
                        longText.setOnFocusChangeListener(new QuestionFocusListener(this));
                        question.answer = longText;
                        break;

                    case 5:
                        questionView = inflater.inflate(R.layout.core_feedback_text_short, null);
                        FeedbackEditText shortText = questionView.findViewById(R.id.core_feedback_text_short);
                        shortText.setHint(config.getTranslation(Constants.ANSWER_HINT));
                        shortText.setTextColor(themeColour);
                        shortText.setOnFocusChangeListener(new ShortQuestionFocusListener(this));
                        question.answer = shortText;
                        break;

                    case 6:
                        questionView = inflater.inflate(R.layout.core_feedback_image, null);
                        FeedbackImage image = questionView.findViewById(R.id.core_feedback_image);
                        // Tapping the image question calls back into this fragment through
                        // requestImageSelection, which records it as pendingImage.
                        image.setImageSelectionLauncher(this);
                        image.questionItem = item;
                        question.answer = image;
                        break;

                    case 1:
                        questionView = inflater.inflate(R.layout.core_feedback_stars, null);
                        StarRatingBar stars = questionView.findViewById(R.id.core_feedback_stars);
                        // Stars use the theme colour when selected and light grey otherwise; reset
                        // starts the bar with no rating.
                        stars.setStarImages(R.drawable.feedback_star, R.drawable.feedback_star_selected,  themeColour,0xFFEEEEEE);
                        stars.reset();
                        question.answer = stars;
                        break;

                    case 2:
                        questionView = inflater.inflate(R.layout.core_feedback_yesno, null);
                        SegmentedRadioGroup yesNo = questionView.findViewById(R.id.core_feedback_yes_no);
                        yesNo.setButtonBackgroundColour(0xFFEEEEEE);
                        yesNo.setSelectedTextColour(Color.WHITE);
                        yesNo.setUnselectedTextColour(0xFF95969A);
                        yesNo.setHighlightColour(themeColour);
                        // Yes is always the first option and No the second.
                        yesNo.setOptions(new String[]{AppConfig.getInstance(requireContext()).getTranslation(Constants.YES), AppConfig.getInstance(requireContext()).getTranslation(Constants.NO)});
                        question.answer = yesNo;
                        break;

                    case 4:
                    case 7:
                        questionView = inflater.inflate(R.layout.core_feedback_multi, null);
                        FeedbackMultiSelect multiSelect = questionView.findViewById(R.id.core_feedback_multi);
                        ArrayList options;
                        // Type 7 reads its options from another module named by config value 7 as
                        // "templateId,moduleId"; any value not split into exactly two pieces gives
                        // an empty option list. For "12,34" the links of template 12 and module 34
                        // are loaded, while for "12,0" a module id of 0 loads the group items of
                        // template 12.
                        if (type == 7) {
                            String filterString = config.getValue(item.getTemplateId(), item.getModuleId(), 7);
                            String[] pieces = TextUtils.split(filterString, ",");
                            if (pieces.length != 2) {
                                options = new ArrayList();
                            }
                            else {
                                ItemGroup group = ContentLoader.getModule(getActivity(), Integer.parseInt(pieces[0]));
                                int groupModuleId = Integer.parseInt(pieces[1]);
                                if (groupModuleId > 0) {
                                    options = DataRepository.getLinks(getActivity(), Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]), group.childTemplateId);
                                }
                                else {
                                    options = DataRepository.loadGroupItems(getActivity(), Integer.parseInt(pieces[0]), group.childTemplateId);
                                }
                            }
                        }
                        else {
                            // Type 4 options are the child links of the question item itself,
                            // under template 203.
                            options = DataRepository.getLinks(getActivity(), item.getTemplateId(), item.getModuleId(), 203);
                        }
                        multiSelect.setOptions(options);
                        multiSelect.questionItem = item;
                        question.answer = multiSelect;
                        break;

                    // Type 8 adds an optional image, a divider when an earlier type 8 block
                    // exists, and then the item's text.
                    case 8:
                        if (url != null) {
                            img.setVisibility(View.VISIBLE);
                            img.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            img.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            Picasso.get().load(ApiUrls.IMAGE_BASE_URL + url).noFade().into(img);
                        }
                        else {
                            img.setVisibility(View.GONE);
                        }
                        builder.addView(img);
                        if (contentIndex > 0) {
                            builder.addDivider();
                        }
                        contentIndex++;
                        builder.addText(config.getValue(202, item.getModuleId(), 1), false, false);
                        questionView = null;
                        break;

                    // Type 9 adds an optional image and a label, with no divider.
                    case 9:
                        if (url != null) {
                            img.setVisibility(View.VISIBLE);
                            img.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            img.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            Picasso.get().load(ApiUrls.IMAGE_BASE_URL + url).noFade().into(img);
                        }
                        else {
                            img.setVisibility(View.GONE);
                        }
                        builder.addView(img);
                        builder.addLabel(config.getValue(202, item.getModuleId(), 1));
                        questionView = null;
                        break;

                    // Type 10 adds an optional image followed by a divider and no text.
                    case 10:
                        if (url != null) {
                            img.setVisibility(View.VISIBLE);
                            img.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            img.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            Picasso.get().load(ApiUrls.IMAGE_BASE_URL + url).noFade().into(img);
                        }
                        else {
                            img.setVisibility(View.GONE);
                        }
                        builder.addView(img);
                        builder.addDivider();
                        questionView = null;
                        break;

                    // Unknown types add nothing and get no holder, so they are neither validated
                    // nor submitted.
                    default:
                        questionView = null;
                        break;
                }

                // Only the answerable types 1 to 7 reach this block, since the content types set
                // questionView to null.
                if (questionView != null) {
                    if (question.required) {
                        TextView mustLabel = questionView.findViewById(R.id.core_feedback_required);
                        mustLabel.setTextColor(themeColour);
                    }
                    else {
                        // INVISIBLE, unlike GONE, keeps the marker's space, so optional and
                        // required questions keep the same layout.
                        questionView.findViewById(R.id.core_feedback_required).setVisibility(View.INVISIBLE);
                    }

                    question.questionLabel = questionView.findViewById(R.id.core_feedback_question);
                    question.questionLabel.setText(config.getValue(202, item.getModuleId(),1));
                    ImageView imgLocal = questionView.findViewById(R.id.core_feedback_form_image);

                    if (url != null) {
                        imgLocal.setVisibility(View.VISIBLE);
                        imgLocal.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        imgLocal.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        // questionImage is assigned only when the item has an image path.
                        question.questionImage = imgLocal;
                        Picasso.get().load(ApiUrls.IMAGE_BASE_URL + url).noFade().into(question.questionImage);
                    }
                    else {
                        imgLocal.setVisibility(View.GONE);
                    }

                    View clear = questionView.findViewById(R.id.core_feedback_clear);
                    clear.setContentDescription(config.getTranslation(Constants.CLEAR_ANSWER));
                    // The tag equals the position of the holder added on the next line; for items
                    // of types 8, 3 and 1 the text question gets tag 0 and the stars get tag 1.
                    clear.setTag(index++);
                    clear.setOnClickListener(clearListener);
                    questionItems.add(question);

                    // The top margin depends on the item's place in the full items list, so when a
                    // content item comes first, the first question still gets the 16dp margin.
                    if (items.indexOf(item) != 0) {
                        TableLayout.LayoutParams params = (TableLayout.LayoutParams)questionView.getLayoutParams();
                        // Views inflated with a null parent carry no layout params, so a new set
                        // is made before the margin is set.
                        if (params == null) {
                            params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                        }
                        params.topMargin = AppUtils.dpToPx(16, requireContext());
                        questionView.setLayoutParams(params);
                    }
                    builder.addView(questionView);
                }
            }

            int formMargins = getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium);

            // footer mode: 1 optional anonymity, 2 always anonymous, 3 note text
            switch (config.getIntValue(module.templateId, moduleId, 4))
            {
                case 1:
                    // With a non-empty profile the form is made anonymous with no checkbox;
                    // otherwise a checkbox keyed "anonymous" is added to formFields and is sent
                    // only if ticked.
                    if (AppUtils.isProfileEmpty(ProfileStore.getProfile(getActivity())) == false) {
                        anonymous = true;
                    }
                    else
                    {
                        FeedbackCheckBox check = new FeedbackCheckBox(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(formMargins, formMargins, formMargins, 0);
                        check.setLayoutParams(params);
                        check.setText(config.getTranslation(115));
                        check.setKey("anonymous");
                        formFields.add(check);
                        builder.addView(check);
                    }
                    break;

                case 2:
                    anonymous = true;
                    break;

                case 3:
                    // Mode 3 only shows a quote box with translation 117 and does not change
                    // anonymity.
                    FrameLayout frame = (FrameLayout)inflater.inflate(R.layout.feedback_quote_box, null);
                    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    frameParams.setMargins(formMargins, formMargins, formMargins, 0);
                    frame.setLayoutParams(frameParams);
                    TextView label = frame.findViewById(R.id.text_view);
                    label.setText(config.getTranslation(117));
                    builder.addView(frame);
                    break;
            }

            // The location checkbox starts ticked; the same flag 5 decides in validateAndSubmit
            // whether location permission is requested.
            if (config.getBoolean(module.templateId, moduleId, 5) == true) {
                locationField = new FeedbackCheckBox(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(formMargins, formMargins, formMargins, 0);
                locationField.setLayoutParams(params);
                locationField.setText(config.getTranslation(118));
                locationField.setKey("location");
                locationField.setChecked(true);
                formFields.add(locationField);
                builder.addView(locationField);
            }

            // The anonymity note is shown only when anonymous was forced above; the checkbox path
            // of mode 1 leaves the flag false.
            if (anonymous) {
                FrameLayout frame = (FrameLayout)inflater.inflate(R.layout.feedback_quote_box, null);
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                frameParams.setMargins(formMargins, formMargins, formMargins, 0);
                frame.setLayoutParams(frameParams);
                TextView label = frame.findViewById(R.id.text_view);
                label.setText(config.getTranslation(116));
                builder.addView(frame);
            }

            Button submit = new Button(getActivity());
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(formMargins, formMargins, formMargins, formMargins);
            submit.setPadding(0, 0, 0, 0);
            submit.setLayoutParams(buttonParams);
            submit.setBackgroundColor(themeColour);
            submit.setText(config.getTranslation(9));
            submit.setTextColor(Color.WHITE);
            // The listener is given the same config that validateAndSubmit expects.
            submit.setOnClickListener(new SubmitClickListener(this, config));
            builder.addView(submit);

            builder.endSection();
            // The builder footer is added only while the form has not been marked submitted.
            if (submitted == false) {
                builder.addFooter();
            }

            // The layout animation runs on the first build only, because the flag is cleared
            // straight after.
            if (animateLayout) {
                contentTable.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                animateLayout = false;
            }
        }
        else {
            showNoData(parent);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        if (submitted) {
            // Clearing the module's pending animation before the base view is made applies only
            // once the form has been marked submitted.
            module.pendingAnimation = false;
        }
        return super.createContentView(inflater);
    }


    public void markSubmitted() {
        submitted = true;
    }

    /**
     * Returns null when a JSONException occurs or when the location box is ticked but location
     * permission is missing; submitFeedback turns null into the form error toast.
     */
    private JSONObject buildFormJson() {
        JSONObject json;
        try {
            json = AppConfig.createRequest(getActivity());
            json.put("formModuleId", moduleId);
            // A missing reference item sends 0 for both ids, matching the keys used with
            // FeedbackStatusStore.
            if (referenceItem == null) {
                json.put("referenceTemplateId", 0);
                json.put("referenceModuleId", 0);
            }
            else {
                json.put("referenceTemplateId", referenceItem.getTemplateId());
                json.put("referenceModuleId", referenceItem.getModuleId());
            }
            // Each answered question is sent as "q-" plus its module id, so an answer to module 57
            // becomes "q-57"; Locale.ENGLISH keeps the digits ASCII whatever the device locale.
            for (FeedbackQuestionHolder holder : (ArrayList<FeedbackQuestionHolder>)questionItems) {
                // Questions without a value are left out of the request.
                if (holder.answer.hasValue()) {
                    // Image answers send the picked image's URI; every other type sends its
                    // getData value.
                    if (holder.answer instanceof FeedbackImage) {
                        json.put(String.format(Locale.ENGLISH, "q-%d", holder.item.getModuleId()), ((FeedbackImage) holder.answer).getUri());
                    }
                    else {
                        json.put(String.format(Locale.ENGLISH, "q-%d", holder.item.getModuleId()), holder.answer.getData());
                    }
                }
            }
            for (FeedbackCheckBox check : (List<FeedbackCheckBox>)formFields) {
                // The location key is matched without regard to case; when getLastLocation returns
                // false the request is still sent, just without coordinates.
                if (check.getKey().equalsIgnoreCase("location")) {
                    if (check.isChecked()) {
                        double[] coords = new double[2];
                        if (LocationHelper.hasLocationPermission(getActivity()) == false) {
                            return null;
                        }
                        else if (LocationHelper.getLastLocation(getActivity(), coords)) {
                            json.put("latitude", Double.toString(coords[0]));
                            json.put("longitude", Double.toString(coords[1]));
                        }
                    }
                }
                else {
                    // Any other checkbox, such as the "anonymous" one, adds its key and value only
                    // when ticked.
                    if (check.isChecked()) {
                        json.put(check.getKey(), check.getValue());
                    }
                }
            }
            // Put after the checkboxes, so a forced anonymity value replaces any earlier
            // "anonymous" value.
            if (anonymous) {
                json.put("anonymous", "1");
            }
        }
        catch (JSONException _ex) {
            json = null;
        }
        return json;
    }

    /**
     * A null body becomes the form error toast. Otherwise progress is shown and
     * FeedbackResponseHandler receives the reply.
     */
    public void submitFeedback() {
        JSONObject json = buildFormJson();
        if (json == null) {
            Toast.makeText(getActivity(), AppConfig.getInstance(requireContext()).getTranslation(Constants.FORM_ERROR), Toast.LENGTH_LONG).show();
        }
        else {
            showProgressDialog(AppConfig.getInstance(requireContext()).getTranslation(Constants.SUBMITTING));
            // FeedbackResponseHandler gets this fragment so the reply can reach it.
            JsonFormUploader.postJsonWithFiles(getActivity(), ApiUrls.getFeedbackSubmitUrl(), json, new FeedbackResponseHandler(this));
        }
    }

    final void validateAndSubmit(AppConfig config) {
        boolean valid = true;

        Iterator<FeedbackQuestionHolder> it = questionItems.iterator();

        while (it.hasNext()) {
            // isValid is evaluated first, so every holder is checked even after one has failed.
            if (!it.next().isValid() || !valid) {
                valid = false;
            }
        }

        if (!valid) {
            Toast.makeText(getActivity(), config.getTranslation(Constants.REQUIRED_QUESTIONS_MISSING), Toast.LENGTH_LONG).show();
            return;
        }

        // locationField exists here because buildContent creates it under the same flag 5.
        if (config.getBoolean(module.templateId, moduleId, 5)) {
            if (locationField.isChecked()) {
                // When requestLocationPermission returns false nothing is submitted here;
                // onRequestPermissionsResult submits once permission is granted.
                if (LocationHelper.requestLocationPermission(getActivity(), new ToastClickListener(this, config))) {
                    this.submitFeedback();
                }
            } else {
                this.submitFeedback();
            }
        } else {
            this.submitFeedback();
        }
    }

    final void handleResponse(JSONObject json) {
        // A null reply shows the unknown-error toast only while the fragment is attached to an
        // activity.
        if (json == null) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), AppConfig.getInstance(requireContext()).getTranslation(Constants.UNKNOWN_ERROR), Toast.LENGTH_LONG).show();
            }
            return;
        }
        else {
            try {
                int response = json.getInt("response");
                AppConfig config = AppConfig.getInstance(getActivity());

                // Codes 200 and 202 both record the submission and replace the form with a tick
                // message; 202 uses translation 119, the same message buildContent shows for an
                // earlier submission, and 200 uses translation 120.
                switch (response) {
                    case 200: {
                        // A reply that arrives after the fragment has left its activity is
                        // ignored.
                        if (getActivity() == null) {
                            return;
                        }
                        FeedbackStatusStore.markSubmitted(getActivity(), module.templateId, moduleId, (referenceItem == null) ? 0 : referenceItem.getTemplateId(), (referenceItem == null) ? 0 : referenceItem.getModuleId());
                        contentTable.removeAllViews();
                        View message = showEmptyMessage(null, config.getTranslation(120), R.drawable.tick);
                        if (submitted) {
                            message.setPadding(0,0,0,AppUtils.dpToPx(16, requireContext()));
                        }
                        break;
                    }
                    case 202: {
                        if (getActivity() == null) {
                            return;
                        }
                        FeedbackStatusStore.markSubmitted(getActivity(), module.templateId, moduleId, (referenceItem == null) ? 0 : referenceItem.getTemplateId(), (referenceItem == null) ? 0 : referenceItem.getModuleId());
                        contentTable.removeAllViews();
                        View message = showEmptyMessage(null, config.getTranslation(119), R.drawable.tick);
                        if (submitted) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)message.getLayoutParams();
                            params.bottomMargin = AppUtils.dpToPx(16, requireContext());
                            message.setPadding(0,0,0,AppUtils.dpToPx(16, requireContext()));
                            message.setLayoutParams(params);
                        }
                        break;
                    }

                    // Any other response code leaves the form in place and shows the submit-failed
                    // toast.
                    default: {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), AppConfig.getInstance(requireContext()).getTranslation(Constants.SUBMIT_FAILED), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
            catch (JSONException _e) {
                // a malformed response shows the same error as no response
                handleResponse(null);
            }
        }
    }

    /**
     * Must be set before buildContent so the submitted-status lookup and the request use this
     * item's ids rather than 0.
     */
    public void setReferenceItem(LinkItem referenceFeedback) {
        referenceItem = referenceFeedback;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked; an empty grantResults array, as when the request is
        // cancelled, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            submitFeedback();
        }
        else {
            Toast.makeText(getActivity(), AppConfig.getInstance(requireContext()).getTranslation(Constants.LOCATION_PERMISSION_DENIED), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clearPendingImage() {
        pendingImage = null;
    }

    @Override
    public void onImageSelected(Uri selectedImage) {
        // A result with no pending question is dropped, and pendingImage is cleared either way so
        // a later result never reaches an earlier question.
        if (pendingImage != null) {
            pendingImage.setSelectedImage(selectedImage);
        }
        pendingImage = null;
    }

    @Override
    public void onImageCaptured(Bitmap bitmap) {
    }

    @Override
    protected void onContentRefresh() {
        // After submission a refresh is skipped so the submitted message stays on screen.
        if (submitted == false) {
            super.onContentRefresh();
        }
    }

    @Override
    public void requestImageSelection(final FeedbackImage question) {
        // Stored before the picker opens so that onImageSelected knows which question receives the
        // image.
        pendingImage = question;

        // Throws ClassCastException unless the host activity is a NavigationActivity.
        NavigationActivity activity = (NavigationActivity)getActivity();
        // The picker gets this fragment as its callback and is prepared before it is launched.
        ImagePickerSession session = activity.openPicker(this);

        session.prepare();
        session.launch();
    }

}
