/*
 * Adapts one problem category to SpinnerItem, so its id and name also serve as the spinner item's
 * id and text. The setters and the two-argument constructor write each value both to this class
 * and to the superclass.
 */
package com.belrania.iebapp.model;

public class ProblemCategory extends SpinnerItem {

    private String pQueryProblemCategoryId;
    private String pQueryProblemCategoryName;

    public String getpQueryProblemCategoryId() {
        return pQueryProblemCategoryId;
    }

    public void setpQueryProblemCategoryId(String pQueryProblemCategoryId) {
        // Without this call, the spinner would keep the previous id while
        // getpQueryProblemCategoryId returns the new one.
        super.setId(pQueryProblemCategoryId);
        this.pQueryProblemCategoryId = pQueryProblemCategoryId;
    }

    public String getpQueryProblemCategoryName() {
        return pQueryProblemCategoryName;
    }

    public void setpQueryProblemCategoryName(String pQueryProblemCategoryName) {
        super.setText(pQueryProblemCategoryName);
        this.pQueryProblemCategoryName = pQueryProblemCategoryName;
    }

    /**
     * Leaves both fields null and relies on SpinnerItem's no-argument constructor.
     */
    public ProblemCategory() {}

    public ProblemCategory(String pQueryProblemCategoryId, String pQueryProblemCategoryName) {
        super(pQueryProblemCategoryId,pQueryProblemCategoryName);
        this.pQueryProblemCategoryId = pQueryProblemCategoryId;
        this.pQueryProblemCategoryName = pQueryProblemCategoryName;
    }
}
