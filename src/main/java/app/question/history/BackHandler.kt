package app.question.history

/**
 * Returning false leaves the back press to the caller.
 */
interface BackHandler {
    /**
     * Обработка нажатия кнопки назад
     * 
     * @return true если событие обработано, false - если не обработано
     */
    fun handleBackPress(): Boolean
}
