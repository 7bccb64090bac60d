package ru.valledex.lkkcomu.model.pojo.`in`

/**
 * The PSW system setting (password rules). The app reads none of its fields.
 */
class PasswordSettings
