/*
 * Gson maps one service subscription record onto this class, and the ProfileSubscription methods
 * expose its identity and its two subscription flags. Fields marked @Transient are skipped by Gson
 * and keep their defaults. getKey serves as identity, and data-class equality compares contents.
 */
package ru.valledex.lkkcomu.model.pojo.`4`.`in`.profile_subscribes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileSubscribeMoe(
    @SerializedName("id_service") @Expose var idService: Int = 0,
    @SerializedName("kd_provider") @Expose var kdProvider: Int = 0,
    @SerializedName("nn_ls") @Expose var nnLs: String? = null,
    @SerializedName("email_kd_subscr") @Expose var emailKdSubscr: Int = 0,
    @SerializedName("phys_kd_subscr") @Expose var physKdSubscr: Int = 0,
    @SerializedName("email_pr_subscr") @Expose var isEmailPrSubscr: Boolean = false,
    @SerializedName("phys_pr_subscr") @Expose var isPhysPrSubscr: Boolean = false,
    @SerializedName("nm_address") @Expose var nmAddress: String? = null,
    @SerializedName("nm_email") @Expose var nmEmail: String? = null,
    @Transient var isSelected: Boolean = false,
    @Transient var logoImg: Any = 0
) : ProfileSubscription {

    override fun getKey(): String {
        return idService.toString()
    }

    override fun isEmailSubscribed(): Boolean {
        return isEmailPrSubscr
    }

    override fun isPhysSubscribed(): Boolean {
        return isPhysPrSubscr
    }

    override fun areContentsTheSame(target: ProfileSubscription): Boolean {
        // Data-class equality compares every constructor property, including isSelected and
        // logoImg, and it is false for any other ProfileSubscription implementation.
        return this == target
    }

    override fun areItemsTheSame(target: ProfileSubscription): Boolean {
        // Records with the same idService match even when their flags differ, because 7 gives key
        // "7" for both.
        return key == target.key
    }
}
