package ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ответ PowerSupplyInfoVisibility: показывать ли сведения о временном лицевом счёте энергоснабжения.
 */
public class PowerSupplyInfoVisibilityResponse {

    @Expose
    @SerializedName("pr_power_supply_temp_ls")
    private boolean prPowerSupplyTempLs;

    public boolean getPrPowerSupplyTempLs() {
        return prPowerSupplyTempLs;
    }
}
