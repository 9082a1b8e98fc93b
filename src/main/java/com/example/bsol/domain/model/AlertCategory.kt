/*
 * Names the three kinds of stock alert a product can fall under.
 */
package com.example.bsol.domain.model

enum class AlertCategory { OUT_OF_STOCK, EXPIRED, CLOSE_TO_EXPIRATION }
