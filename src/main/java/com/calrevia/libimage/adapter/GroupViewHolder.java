package com.calrevia.libimage.adapter;

import android.widget.TextView;

/**
 * Caches a group row's views in the row's tag so they are looked up once per inflation.
 */
@SuppressWarnings("all")
class GroupViewHolder {
    TextView patientName;
    TextView species;
    TextView breed;
    TextView studyDatetime;
    TextView seriesNumbers;
    TextView modality;
    TextView studyStatus;
    TextView emergency;
    TextView patientSex;
    TextView address;

}
