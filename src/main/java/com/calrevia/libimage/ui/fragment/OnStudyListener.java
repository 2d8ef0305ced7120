/*
 * Callbacks the host activity implements for BaseExListFragment, which casts its context to this
 * type on attach.
 */
package com.calrevia.libimage.ui.fragment;

import com.calrevia.libimage.bean.SeriesListBen;
import com.calrevia.libimage.bean.StudyDataBen;

import java.util.ArrayList;

public interface OnStudyListener {
    void onClickSeriesSeries(int childPosition, ArrayList<SeriesListBen> seriesList,
                             StudyDataBen studyDataBen);
    void onTitle(String title);
    void toLogin();
}
