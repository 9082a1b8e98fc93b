package com.example.bsol.data.remote

/**
 * 서버에서 내려오는 개별 재고 정보를 담는 DTO
 * @property id 재고 아이템의 고유 ID
 * @property quantity 현재 실제 재고 수량
 */
data class StockDto(
    val id: Long,
    val barcode: String,
    val name: String,
    val quantity: Double
)
