package ru.teldenor.radio.data.dto

/**
 * A podcast's main image record; nothing reads its fields (the domain shape is MainImage).
 */
class MainImageDto
