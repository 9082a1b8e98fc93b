/*
 * Lists the two scanner modes, provisioning and stock, as a closed set.
 */
package com.example.bsol.ui

enum class ScannerMode {
  PROVISIONING,
  STOCK
}
