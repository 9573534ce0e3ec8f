package com.weldaza.fma.model

/**
 * A gym the app knows, with its contact details if known
 */
data class Gym(val id: Int, val contact: Contact?)
