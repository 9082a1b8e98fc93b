package com.example.bsol.data.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the server's API for one provisioned connection. Moshi reads the DTOs through Kotlin
 * reflection so that their default values apply to missing fields.
 */
object ApiFactory {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun create(serverUrl: String, key: String): BSolApi {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $key").build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(serverUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(BSolApi::class.java)
    }
}
