/*
 * Pairs a document with one of its files for a single download request.
 */
package app.question.history3

import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.Doc
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.DocFile

class DownloadDoc(val doc: Doc, val docFile: DocFile)
