package com.example.bsol.data.remote

/**
 * 서버로부터 받은 응답 전체 구조
 */
data class StockResponse(
    val stocks: List<StockDto>
)
