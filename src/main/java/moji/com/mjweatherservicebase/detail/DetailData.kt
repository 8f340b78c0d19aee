/*
 * Holds one detail-load outcome: the success flag, the response, or the error.
 */
package moji.com.mjweatherservicebase.detail

import com.dradenix.http.rapeflowers.RapeFlowersDetailResp
import com.dradenix.requestcore.MJException

data class DetailData(
    val success: Boolean,
    val result: RapeFlowersDetailResp?,
    val exception: MJException?
)
