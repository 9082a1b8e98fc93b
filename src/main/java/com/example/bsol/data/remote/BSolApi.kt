/*
 * Retrofit service with three suspend GET calls to the mobile v1 API, each returning its response
 * body type.
 */
package com.example.bsol.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

interface BSolApi {
    /**
     * Retrofit leaves out null query parameters, so startDate and endDate are sent only when
     * given.
     */
    @GET("api/mobile/v1/dashboard")
    suspend fun dashboard(
        @Query("period") period: String,
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null,
        @Query("chartGrouping") chartGrouping: String = "quarterly",
    ): DashboardResponse

    @GET("api/mobile/v1/stocks")
    suspend fun stocks(): StockResponse

    @GET("api/mobile/v1/connection")
    suspend fun validateConnection(): ConnectionResponse
}
