/*
 * Supplies OkHttp with a retry request carrying a token in a custom authorization header whenever
 * a call is challenged. The first challenge reuses the token stored in shared preferences. A later
 * challenge, or a missing stored token, fetches a new token through ApiFacade.refreshToken.
 */
package com.dravoria.form.api

import android.util.Log

import com.dravoria.utils.SharedPreferencesUtils

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator : Authenticator {
    companion object {
        private const val HEADER_AUTHORIZATION = "X-Authorization-DravoRia"

        private const val REFRESH_TOKEN_FAIL = 403
    }

    /**
     * Stays null until the first challenge; once it is set, every further challenge refreshes the
     * token instead of retrying the stored one.
     */
    private var newAccessToken: String? = null

    override fun authenticate(route: Route?, response: Response): Request? {
        val token = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.tokenV3")
        return when {
            token == null -> {
                refreshToken(response)
            }
            newAccessToken == null -> {
                Log.d("authenticate", "token: [redacted]")
                newAccessToken = token
                response.request.newBuilder()
                    .header(HEADER_AUTHORIZATION, token)
                    .build()
            }
            else -> {
                refreshToken(response)
            }
        }
    }

    private fun refreshToken(response: Response): Request {
        newAccessToken = ApiFacade.refreshToken()
        return response.request.newBuilder()
            .header(HEADER_AUTHORIZATION, newAccessToken!!)
            .build()
    }
}
