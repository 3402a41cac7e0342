/*
 * Adapts one result type to SpinnerItem. Each setter also copies its value into the superclass id
 * or text. It has no explicit constructor, so the implicit one relies on SpinnerItem's no-argument
 * constructor.
 */
package com.belrania.iebapp.model;

public class ResultType extends SpinnerItem{

    private String ResultTypeId;
    private String ResultTypeName;

    public String getResultTypeId() {
        return ResultTypeId;
    }

    public void setResultTypeId(String resultTypeId) {
        super.setId(resultTypeId);
        ResultTypeId = resultTypeId;
    }

    public String getResultTypeName() {
        return ResultTypeName;
    }

    public void setResultTypeName(String resultTypeName) {
        super.setText(resultTypeName);
        this.ResultTypeName = resultTypeName;
    }
}
