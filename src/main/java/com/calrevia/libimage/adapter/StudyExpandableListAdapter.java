/*
 * Feeds an expandable list where each group row is one study and its children are that study's
 * series. Both row builders inflate a layout once and keep its views in a holder stored as the
 * row's tag. When a row is reused, they take the holder back and fill its fields from studyList
 * again. Group rows turn study fields into text, badges, an icon and a status background. Child
 * rows show series numbers and description and load a thumbnail sized to itemWidth by itemHeight.
 * Every callback reads studyList by index, so the list must stay in step with the counts the view
 * last saw.
 */
package com.calrevia.libimage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevia.libbase.network.ImageLoader;
import com.calrevia.libimage.R;
import com.calrevia.libimage.bean.SeriesListBen;
import com.calrevia.libimage.bean.StudyDataBen;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("all")
public class StudyExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Replaced by the constructor's list, which is kept by reference and may be null;
     * getGroupCount treats null as no groups.
     */
    private ArrayList<StudyDataBen> studyList = new ArrayList<StudyDataBen>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Pixel size written into each child thumbnail's layout params on every bind.
     */
    private int itemWidth, itemHeight;

    public StudyExpandableListAdapter(ArrayList<StudyDataBen> studyList, Context context, int itemWidth, int
            itemHeight) {
        this.studyList = studyList;
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        // The inflater is bound to the application context rather than the context passed in.
        this.inflater = LayoutInflater.from(this.context.getApplicationContext());
    }

    /**
     * Returns null only when the list is empty; a position past the end of a non-empty list still
     * throws IndexOutOfBoundsException. getGroupView relies on the null to skip binding.
     */
    public StudyDataBen getStudy(int groupposition) {
        return studyList.size() > 0 ? studyList.get(groupposition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The study's series list must be non-null here, unlike in getChildrenCount, which checks
        // for null.
        return studyList.get(groupPosition).getSeriesList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the position inside the group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder ch = null;
        // On first use the row is inflated without a parent and its four views are cached in a
        // holder kept as the tag. A reused row takes the holder from the tag instead of searching
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.a_item_study_child, null);
            ch = new ChildViewHolder();
            ch.seriesNumber = (TextView) convertView.findViewById(R.id.seriesNumber);
            ch.imagesNumber = (TextView) convertView.findViewById(R.id.imagesNumber);
            ch.seriesDesc = (TextView) convertView.findViewById(R.id.seriesDesc);
            ch.thumbs = (ImageView) convertView.findViewById(R.id.thumbs);
            convertView.setTag(ch);
        } else {
            ch = (ChildViewHolder) convertView.getTag();
        }

        if (studyList != null && studyList.size() > 0) {
            ArrayList<SeriesListBen> cdList = studyList.get
                    (groupPosition).getSeriesList();
            // cdList itself is assumed non-null; an empty series list leaves the row's views
            // unchanged.
            if (cdList.size() > 0) {
                // For example, a seriesnum of 3 shows as NO.3. The image count gets a fixed label
                // in front.
                ch.seriesNumber.setText("NO." + cdList.get(childPosition).getSeriesnum());
                ch.imagesNumber.setText("图像数:" + cdList.get(childPosition).getNumberofinstances());
                ch.seriesDesc.setText(cdList.get(childPosition)
                        .getSeriesdesc());
                String seriesuid = cdList.get(childPosition).getSeriesiuid();
                // This tag sits on the thumbnail view and is separate from the holder tag on the
                // row view.
                ch.thumbs.setTag(seriesuid);
                ViewGroup.LayoutParams p = ch.thumbs.getLayoutParams();
                p.width = itemWidth;
                p.height = itemHeight;
                ch.thumbs.setLayoutParams(p);
                // Reset to the default thumbnail before loading, so a reused row does not show the
                // previous series' image while the new one loads, or at all when the URL is empty.
                ch.thumbs.setImageResource(R.mipmap.a_ic_series_default_thumbs);

                String thumbsURL = cdList.get
                        (childPosition).getThumbsURL();
                // With an empty URL no load starts and the default image stays.
                if (!TextUtils.isEmpty(thumbsURL)) {
                    ImageLoader.CACHE.loadImage(ch.thumbs, thumbsURL, R.mipmap
                            .a_ic_image_loading_error, true, true, null);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null series list counts as zero children.
        return studyList.get(groupPosition).getSeriesList() == null ? 0 : studyList.get(groupPosition).getSeriesList().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return studyList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return studyList == null ? 0 : studyList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids follow the study, not its row, as hasStableIds says.
        return studyList.get(groupPosition).getStudyiuid().hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        GroupViewHolder gh = null;
        if (convertView == null) {
            // Same holder pattern as child rows, with ten cached views.
            convertView = inflater.inflate(R.layout.a_item_study_group, null);
            gh = new GroupViewHolder();
            gh.patientName = (TextView) convertView.findViewById(R.id.patientName);
            gh.species = (TextView) convertView.findViewById(R.id.tv_dwzl);
            gh.breed = (TextView) convertView.findViewById(R.id.tv_pinzhong);
            gh.studyDatetime = (TextView) convertView.findViewById(R.id.studyDatetime);
            gh.seriesNumbers = (TextView) convertView.findViewById(R.id.sereisNumbers);
            gh.modality = (TextView) convertView.findViewById(R.id.modality);
            gh.studyStatus = (TextView) convertView.findViewById(R.id.studyStatus);
            gh.emergency = (TextView) convertView.findViewById(R.id.tv_emergency);
            gh.patientSex = (TextView) convertView.findViewById(R.id.tvpatientSex);
            gh.address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(gh);
        } else {
            gh = (GroupViewHolder) convertView.getTag();
        }

        if (getStudy(groupPosition) != null) {
            // Both branches set a color because reused views keep the last one. Expanded names
            // turn blue (44, 110, 176), collapsed ones dark grey (51, 51, 51).
            if (isExpanded) {
                gh.patientName.setTextColor(Color.rgb(44, 110, 176));
            } else {
                gh.patientName.setTextColor(Color.rgb(51, 51, 51));
            }


            // An empty species clears the view; otherwise it is bracketed, so a species of Cat
            // shows as [Cat].
            if (TextUtils.isEmpty(getStudy(groupPosition)
                    .getPatientspecies())) {
                gh.species.setText("");
            } else {
                gh.species.setText("[" + getStudy(groupPosition)
                        .getPatientspecies() + "]");
            }


            // Breed follows the same rule as species.
            if (TextUtils.isEmpty(getStudy(groupPosition)
                    .getPatientbreed())) {
                gh.breed.setText("");
            } else {
                gh.breed.setText("[" + getStudy(groupPosition)
                        .getPatientbreed() + "]");
            }


            // Only the exact string 1 shows the emergency badge; getEmergency must not return
            // null.
            if (getStudy(groupPosition).getEmergency().equals("1"))
                gh.emergency.setVisibility(View.VISIBLE);
            else
                gh.emergency.setVisibility(View.GONE);

            // Set before the modality checks because the unrecognised-modality branch overwrites
            // this text.
            gh.patientName.setText(getStudy(groupPosition).getPatientname());
            gh.studyDatetime.setText(getStudy(groupPosition).getStudydatetime());
            String numberofinstances = getStudy(groupPosition).getNumberofinstances();
            // numberofinstances is expected as two parts joined by a slash, and only the second is
            // shown. For example, 120/4 splits into [120, 4] and displays 4. Without a slash,
            // numbers has one element and numbers[1] throws.
            String[] numbers = numberofinstances.split("/");


            gh.seriesNumbers.setText(numbers[1]);
            // Eight codes are matched against an upper-cased copy, so ct matches CT and the badge
            // shows the upper-case code.
            if (getStudy(groupPosition).getModality().toUpperCase(Locale.getDefault()).equals("CT")) {
                gh.modality.setVisibility(View.VISIBLE);
                gh.modality.setText("CT");
            } else if (getStudy(groupPosition).getModality().toUpperCase(Locale.getDefault()).equals("DR")) {
                gh.modality.setVisibility(View.VISIBLE);
                gh.modality.setText("DR");
            } else if (getStudy(groupPosition).getModality().toUpperCase(Locale.getDefault()).equals("DX")) {
                gh.modality.setVisibility(View.VISIBLE);
                gh.modality.setText("DX");
            } else if (getStudy(groupPosition).getModality().toUpperCase(Locale.getDefault()).equals("CR")) {
                gh.modality.setVisibility(View.VISIBLE);
                gh.modality.setText("CR");
            } else if (getStudy(groupPosition).getModality().toUpperCase(Locale.getDefault()).equals("MR")) {
                gh.modality.setVisibility(View.VISIBLE);
                gh.modality.setText("MR");
            } else if (getStudy(groupPosition).getModality().toUpperCase(Locale.getDefault()).equals("MG")) {
                gh.modality.setVisibility(View.VISIBLE);
                gh.modality.setText("MG");
            } else if (getStudy(groupPosition).getModality().toUpperCase(Locale.getDefault()).equals("OT")) {
                gh.modality.setVisibility(View.VISIBLE);
                gh.modality.setText("OT");
            } else if (getStudy(groupPosition).getModality().toUpperCase(Locale.getDefault()).equals("US")) {
                gh.modality.setVisibility(View.VISIBLE);
                gh.modality.setText("US");
            } else {
                // An unrecognised modality hides the badge and is appended unchanged to the name,
                // so a modality of xa turns the name into name (xa).
                gh.modality.setVisibility(View.GONE);
                gh.patientName.setText(getStudy(groupPosition).getPatientname() + " (" +
                        getStudy(groupPosition).getModality() + ")");
            }

            // Two exact sex strings pick the male or female icon; any other value clears the icon.
            // getPatientsex must not return null.
            if (getStudy(groupPosition).getPatientsex().equals("雄性")) {
                gh.patientSex.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.a_ic_series_sex_male, 0, 0, 0);
            } else if (getStudy(groupPosition).getPatientsex().equals("雌性")) {
                gh.patientSex.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.a_ic_series_sex_famale, 0, 0, 0);
            } else {
                gh.patientSex.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The sex view's text is the patient age, shown beside the sex icon.
            gh.patientSex.setText(getStudy(groupPosition)
                    .getPatientage());

            // The address view shows the hospital.
            gh.address.setText(getStudy(groupPosition)
                    .getHospital());

            // Five exact status strings each show their own text on a different colored
            // background. Any other status hides the badge, and getReportstatus must not return
            // null.
            if (getStudy(groupPosition).getReportstatus().equals("已申请")) {
                gh.studyStatus.setVisibility(View.VISIBLE);
                gh.studyStatus.setText("已申请");
                gh.studyStatus.setBackgroundResource(R.drawable.a_bg_radius_blue);
            } else if (getStudy(groupPosition).getReportstatus().equals("未审核")) {
                gh.studyStatus.setVisibility(View.VISIBLE);
                gh.studyStatus.setText("未审核");
                gh.studyStatus.setBackgroundResource(R.drawable.a_bg_radius_green);
            } else if (getStudy(groupPosition).getReportstatus().equals("已审核")) {
                gh.studyStatus.setVisibility(View.VISIBLE);
                gh.studyStatus.setText("已审核");
                gh.studyStatus.setBackgroundResource(R.drawable.a_bg_radius_redb3);
            } else if (getStudy(groupPosition).getReportstatus().equals("已打印")) {
                gh.studyStatus.setVisibility(View.VISIBLE);
                gh.studyStatus.setText("已打印");
                gh.studyStatus.setBackgroundResource(R.drawable.a_bg_radius_grey);
            } else if (getStudy(groupPosition).getReportstatus().equals("操作中")) {
                gh.studyStatus.setVisibility(View.VISIBLE);
                gh.studyStatus.setText("操作中");
                gh.studyStatus.setBackgroundResource(R.drawable.a_bg_radius_yell);
            } else {
                gh.studyStatus.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Lets the list track groups by the study-based ids from getGroupId when the data changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every series row can be selected, so child clicks reach the list's child-click handling.
        return true;
    }
}
