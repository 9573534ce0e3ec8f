package com.weldaza.fma.model

/**
 * A gym's contact details
 */
data class Contact(val phone: String?, val email: String?)
