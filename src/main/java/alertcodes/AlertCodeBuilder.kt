package alertcodes

import diagnostics.DiagnosticCodeBuilder

/** The code shown with an alert, such as "MED-29" (see [DiagnosticCodeBuilder]), under the name the tile screens use. */
class AlertCodeBuilder(prefix: String) : DiagnosticCodeBuilder(prefix)
