package ru.teldenor.radio.data.dto

/**
 * The paging block of an episode list response; nothing reads its fields.
 */
class PaginationDto
