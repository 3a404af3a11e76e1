/*
 * Read-only activity filter that is Serializable, so it can go into an Intent extra. It holds the
 * school, whether all labels are chosen, the chosen label ids, and whether to show only reviewed
 * activities.
 */
package com.nd.tq.association.ui.activity.intentmodel;

import com.nd.tq.association.core.school.School;

import java.io.Serializable;
import java.util.List;

/**
 * 活动筛选条件：学校（id 为 "-1" 表示全部）、标签、是否只看已审核
 */
public class FilterInfo implements Serializable {

    private School school;
    private boolean isAllLabel;
    private List<String> labelIds;
    private boolean isGetverify;

    public School getSchool() {
        return school;
    }

    public boolean isAllLabel() {
        return isAllLabel;
    }

    public List<String> getLabelIds() {
        return labelIds;
    }

    public boolean isGetverify() {
        return isGetverify;
    }
}
