package app

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object ResourceIds {
    @JvmField val lsQuestionLayout = R.layout.ls_question
    @JvmField val questionItemLayout = R.layout.ls_question_item
    @JvmField val questionDropDownLayout = R.layout.ls_question_drop_down_item
}
