/*
 * Shows a read-only note attached to a diary meal. It displays the meal type as title, the
 * formatted date, the note's HTML text with clickable links, its images and its author. The note
 * and the meal travel through the arguments as marshalled byte arrays and are unmarshalled in
 * onViewCreated before anything is displayed. On opening, it posts a CloseActivitiesEvent naming
 * NoteForm. Every other NoteForm instance showing the same note receives it and exits, so only the
 * newest one stays open.
 */
package com.nornetia.ui.diary;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.nornetia.R;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.nutrition.DiaryMeal;
import com.nornetia.model.nutrition.DiaryNote;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.widget.form.ContentFormFragment;
import com.nornetia.ui.widget.slice.SliceCreatedBy;
import com.nornetia.util.CompatUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteForm extends ContentFormFragment {
    private static final String TAG = LogUtils.makeLogTag(NoteForm.class);

    // Name used in notifications
    public static final String NAME = "NoteForm";

    public static final String BUNDLE_KEY_DIARY_NOTE = "diary_note";
    public static final String BUNDLE_KEY_DIARY_MEAL = "diary_meal";
    public static final String BUNDLE_KEY_DIARY_DATE = "date";


    private DiaryNote mDiaryNote;
    private DiaryMeal mDiaryMeal;
    private String mDate;


    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mDescriptionTextView;
    private SliceCreatedBy mCreatedByView;
    private AppCompatTextView mDateIndicationTextView;



    //-----------------------------------------------------------------------------
    public static Bundle createBundle(DiaryMeal diaryMeal, DiaryNote diaryNote, String date) {
        Bundle args = new Bundle();
        args.putByteArray(BUNDLE_KEY_DIARY_NOTE, ParcelableUtils.marshall(diaryNote));
        args.putByteArray(BUNDLE_KEY_DIARY_MEAL, ParcelableUtils.marshall(diaryMeal));

        args.putString(BUNDLE_KEY_DIARY_DATE, date);

        return args;
    }

    public static NoteForm newInstance(Bundle args) {
        NoteForm instance = new NoteForm();
        instance.setArguments(args);
        return instance;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The arguments are unpacked before super.onViewCreated, so the note, meal and date fields
        // are already set when the base class runs.
        Bundle args = getArguments();
        mDiaryNote = ParcelableUtils.unmarshall(args.getByteArray(BUNDLE_KEY_DIARY_NOTE), DiaryNote.CREATOR);
        mDiaryMeal = ParcelableUtils.unmarshall(args.getByteArray(BUNDLE_KEY_DIARY_MEAL), DiaryMeal.CREATOR);
        mDate = args.getString(BUNDLE_KEY_DIARY_DATE);


        super.onViewCreated(view, savedInstanceState);
        // Carries this instance's unique id and the note id. The handler below skips events
        // carrying its own id, so the sender stays open while older forms for the same note close.
        EventBus.getDefault().post(new CloseActivitiesEvent(mUniqueId, mDiaryNote.id, new String[]{NAME}));

        // Without LinkMovementMethod, links in the HTML text would be displayed but not respond to
        // taps.
        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        startDataLoading();
    }

    @Override
    protected void bindChildForm(View view) {
        mTitleTextView = view.findViewById(R.id.title);
        mDescriptionTextView = view.findViewById(R.id.note);
        mCreatedByView = view.findViewById(R.id.created_by);
        mDateIndicationTextView = view.findViewById(R.id.date_indication);
    }


    @Override
    protected void setBottomBarButtons() {
        // No bottom bar button
    }


    @Override
    protected void startDataLoading() {

        setTitle(getString(R.string.notes));

        mTitleTextView.setText(mDiaryMeal.mealType.toString());


        mDateIndicationTextView.setText(UIUtils.formatIndication(TimeUnits.dateToEEEEDMMMM(mDate),
                android.R.color.white,
                UIUtils.getDpAsPixels(24),
                R.drawable.ic_calendar,
                getContext()));


        // The note text is HTML and is converted to styled text before display.
        mDescriptionTextView.setText(CompatUtils.fromHtml(mDiaryNote.note.note));


        setImages(UIUtils.getLargeWideImageUrl(mDiaryNote.note.images));

        mCreatedByView.setAuthor(mDiaryNote.note.author, this);


        adviseDataTreatment(true);
    }


    //-----------------------------------------------------------------------------
    //                              E V E N T S
    //-----------------------------------------------------------------------------


    @Subscribe
    public void onEvent(CloseActivitiesEvent event) {
        // All conditions must hold: the event targets NoteForm, it comes from another instance,
        // and its data id is either -1 (close all) or this note's id. For example, an event with
        // id 42 from another form closes a form showing note 42, but not one showing note 7.
        if (event.find(NAME) && event.mUniqueId != mUniqueId) {
            // mDiaryNote stays null until onViewCreated unpacks it. Before then only the -1
            // wildcard can close this form.
            if (event.mDataId == -1 || (mDiaryNote != null && event.mDataId == mDiaryNote.id)) {
                LogUtils.LOGD(TAG, "CloseActivitiesEvent received:");
                exit();
            }
        }
    }



    @Override
    protected int getChildFormLayoutResource() {
        return R.layout.note_form;
    }

}
