package com.lorvavio.hospital.tools

/**
 * The bound of the entity types that NetWrapper.httpBase and NetWrapper.httpBaseList parse the data
 * field into.
 */
interface Entity<T>
