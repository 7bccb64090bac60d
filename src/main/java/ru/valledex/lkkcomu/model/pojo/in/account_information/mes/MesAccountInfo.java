package ru.valledex.lkkcomu.model.pojo.in.account_information.mes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Сведения о лицевом счёте МЭС.
 */
public class MesAccountInfo {

    @Expose
    @SerializedName("pr_budget")
    private Integer prBudget;

    /** 1 when the account is a budget-organisation account. */
    public Integer getPrBudget() {
        return prBudget;
    }
}
