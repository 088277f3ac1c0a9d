/*
 * Serves the engine's user-facing texts as a ListResourceBundle whose contents table pairs each
 * key with its default English text. Each text is then copied into a public static final String
 * field that has the same name as its key. The static block looks up the bundle named after this
 * class, which for the default locale can resolve to an instance of this very class. If the lookup
 * fails, the block falls back to a stub that echoes the key in angle brackets. Each field
 * initializer then calls getMessage with its own name, so a field and its table row must be added
 * together. All lookups happen once, during class initialization.
 */
package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * This class handles (localized) messages of the engine: texts of errors, labels, tool tips and
 * descriptions. Each public field holds the text of one message, read from the bundle when the
 * class is initialized. Texts used with {@link String#format(String, Object...)} carry one
 * specifier per argument their callers pass.
 *
 */
@AnyLogicInternalAPI
public final class Messages extends ListResourceBundle {

    // the contents of the bundle: the key of each message is the name of the field that holds it
    private final Object[][] contents = {

            // AbstractElement3D
            { "cloneFailedFormat", "Cannot clone %s" },

            // AbstractMarkupAggregator
            { "MARKUP_NULL_ARGUMENT", "Argument '%s' is null" },
            { "MARKUP_DRAW_MODE_CHANGE", "Draw mode cannot be changed from %s to %s for %s" },

            // AbstractShapeGISMap
            { "UNSUPPORTED_OPERATION", "Unsupported operation" },

            // Agent
            { "AGENT_ALREADY_CREATED", "Agent is already created: %s" },
            { "DEFAULT_POPULATION_NAME", "Default population" },
            { "DELETE_IN_FLOWCHART_BLOCK", "The agent cannot be deleted while it is in flowchart block %s" },
            { "DELETE_SELF_FAILED", "The agent cannot be deleted" },
            { "EMPTY_POPULATION_LABEL", "empty" },
            { "INVALID_OWNER", "Invalid owner: %s" },
            { "NO_AGENT_INFO", "No information" },
            { "NO_EXTENSION_FACTORY", "No extension factory for %s" },
            { "NO_POPULATION", "The agent is not in a population" },
            { "NO_ROOT_AGENT_FOR_CREATE", "There is no root agent to create the agent in" },
            { "NO_ROOT_AGENT_FOR_POPULATION", "There is no root agent to hold the population" },
            { "OWNER_WITHOUT_POPULATION", "The owner has no population" },
            { "POPULATION_SIZE_SUFFIX", " agents" },
            { "ROOT_AGENT_CANNOT_MOVE", "The root agent cannot move" },
            { "ROOT_AGENT_NAME", "root" },
            { "SPACE_TYPE_MISMATCH", "The space type %s does not match the environment space type %s" },
            { "UNSUPPORTED_SPACE_TYPE", "Unsupported space type %s, supported: %s" },

            // AgentInteractiveExtension
            { "CONNECT_TO_SELF", "An agent cannot be connected to itself" },
            { "INFO_CONNECTIONS", "Connections: " },
            { "INFO_ENVIRONMENT", "Environment: " },
            { "INFO_ENVIRONMENT_SET", "set" },
            { "NO_ENVIRONMENT", "The agent has no environment" },
            { "SEND_TO_NULL_AGENT", "Cannot send a message to null" },
            { "SPACE_CHANGE_WHILE_MOVING", "The space cannot be changed while the agent is moving" },
            { "UNSUPPORTED_DELIVERY_TYPE", "Unsupported delivery type: %s" },

            // AgentLinkedHashSet
            { "NULL_AGENT", "The agent is null" },
            { "REMOVE_UNSUPPORTED", "remove() is not supported" },

            // AgentList
            { "EMPTY_LIST", "The list is empty" },
            { "ENVIRONMENT_ALREADY_SET", "The environment is already set" },
            { "INDEX_OF_UNSUPPORTED", "indexOf() is not supported" },
            { "NULL_PARAMETER", "Parameter '%s' is null" },

            // AgentMovement
            { "CALLBACK_ALREADY_SET", "The arrival callback is already set: %s" },
            { "INVALID_NUMBER", "Invalid %s: %s" },
            { "MOVEMENT_ALREADY_SCHEDULED", "The movement is already scheduled" },
            { "NO_SPACE", "The agent is not in a space" },
            { "NO_SPACE_ROOT", "The root agent has no space" },

            // AgentNetworkEnvironment
            { "AGENT_COUNT_FORMAT", "%s agents" },
            { "ENVIRONMENT_MISMATCH", "The agent belongs to another environment" },
            { "ITERATOR_REMOVE_UNSUPPORTED", "remove() is not supported by this iterator" },
            { "LAYOUT_PREFIX", "Layout: " },
            { "NEGATIVE_PROBABILITY", "The probability cannot be negative" },
            { "NEGATIVE_SCALE_FREE_M", "The M parameter of a scale free network cannot be negative" },
            { "NEGATIVE_VALUE", "The value cannot be negative" },
            { "NETWORK_NONE_TEXT", "none" },
            { "NETWORK_PREFIX", "Network: " },
            { "NETWORK_USER_DEFINED_TEXT", "user defined" },
            { "NOT_EMPTY_ENVIRONMENT", "The environment is not empty" },
            { "RANDOM_NETWORK_FORMAT", "Random (%s connections per agent)" },
            { "RING_LATTICE_FORMAT", "Ring lattice (%s connections per agent)" },
            { "SCALE_FREE_FORMAT", "Scale free (M = %s)" },
            { "SMALL_WORLD_FORMAT", "Small world (%s connections per agent, neighbor link probability %s)" },
            { "SPACE_PREFIX", "Space: " },
            { "STATE_HEADER", "Agent network environment" },
            { "STEPS_CONTINUOUS", "continuous" },
            { "STEPS_DISCRETE", "discrete" },
            { "STEPS_PREFIX", "Steps: " },
            { "STEP_TIMEOUT_NAME", "step" },
            { "UNKNOWN_NETWORK_TYPE", "Unknown network type" },

            // AreaNode
            { "NO_ATTRACTORS", "The area has no attractors" },
            { "NO_ATTRACTORS_FOR_MODE", "No attractors for position choice mode %s" },

            // BarChart
            { "RANGE_MUST_INCLUDE_ZERO", "The range must include zero" },
            { "UNSUPPORTED_SCALE_TYPE", "Unsupported scale type: %s" },

            // BrowserLauncher
            { "NO_WEB_BROWSER", "No web browser found" },
            { "BROWSER_OPEN_FAILED", "Cannot open the web browser: %s" },

            // CadDrawing
            { "duplicateShapeNameFormat", "Duplicate shape name: %s" },

            // CadReader
            { "invalidCadFileHeader", "Invalid CAD file header" },
            { "unsupportedCadVersionFormat", "Unsupported CAD file version %s, supported: %s" },

            // Chart
            { "CHART_CLONE_NOT_SUPPORTED", "Charts cannot be cloned" },
            { "CHART_COPY_ALL", "Copy all" },
            { "CHART_COPY_IMAGE", "Copy image" },
            { "CHART_COPY_SELECTED", "Copy selected" },
            { "CHART_DELETE_ALL", "Delete all" },
            { "CHART_DELETE_SELECTED", "Delete selected" },
            { "CHART_INVALID_LEGEND_POSITION", "Invalid legend position: %s" },
            { "CHART_LEGEND_HEIGHT_TOO_LARGE", "The legend height is larger than the chart height" },
            { "CHART_LEGEND_WIDTH_TOO_LARGE", "The legend width is larger than the chart width" },
            { "CHART_NEGATIVE_PICTURE_BOUNDS", "The chart picture bounds are negative" },
            { "CHART_NEGATIVE_SIZE", "The chart size is negative" },
            { "CHART_PICTURE_OUT_OF_AREA", "The chart picture is out of the chart area" },
            { "CHART_PICTURE_OUT_OF_BOUNDS", "The chart picture is out of bounds" },
            { "CLIPBOARD_NOT_AVAILABLE", "The clipboard is not available" },
            { "COPY_IMAGE_ERROR", "Copy image error" },

            // Chart1D
            { "DATA_LISTS_SIZE_MISMATCH", "Lists of data items, titles and colors must have the same size" },
            { "DEFAULT_DATA_ITEM_TITLE", "Data item" },
            { "NULL_DATA_ITEM", "The data item is null" },

            // Chart2D
            { "NULL_DATA_SET", "The data set is null" },
            { "TITLE_COUNT_MISMATCH", "The number of titles does not match the number of data sets" },
            { "TOO_MANY_STEPS", "..." },

            // Chart2DPlot
            { "APPEARANCE_COUNT_MISMATCH", "The number of appearances does not match the number of data sets" },
            { "DEFAULT_SERIES_TITLE", "Data set" },

            // CircularCurve
            { "ZERO_LENGTH_CURVE", "The curve has zero length" },

            // ContinuousAgentExtension
            { "DIFFERENT_NETWORK", "%s and %s are in different networks" },
            { "DIFFERENT_SPACE", "%s and %s are in different spaces" },
            { "INVALID_VELOCITY", "Invalid velocity" },
            { "NOT_IN_NETWORK", "The agent is not in a network" },
            { "NO_TARGET", "no target" },
            { "NULL_ARGUMENT", "Argument '%s' is null" },
            { "ROTATION_LABEL", "Rotation: " },
            { "SPACE_TYPE_CONFLICT", "The space type is %s, expected %s" },
            { "TARGET_FORMAT", "(%s, %s, %s)" },
            { "TARGET_LABEL", "Target: " },
            { "VELOCITY_LABEL", "Velocity: " },
            { "VERTICAL_ROTATION_LABEL", "Vertical rotation: " },
            { "X_LABEL", "X: " },
            { "Y_LABEL", "Y: " },
            { "Z_LABEL", "Z: " },

            // ContinuousSpace
            { "ALL_IN_RANGE_NETWORK_FORMAT", "All in range (range %s)" },
            { "NEGATIVE_SPACE_SIZE", "The space size cannot be negative" },
            { "SPACE_DESCRIPTION_HEADER", "Continuous space" },
            { "SPACE_HEIGHT_LABEL", "Height: " },
            { "SPACE_WIDTH_LABEL", "Width: " },
            { "SPACE_Z_HEIGHT_LABEL", "Z-height: " },
            { "UNSUPPORTED_LAYOUT_TYPE", "Unsupported layout type" },

            // CustomDistribution
            { "cumulativeLabel", "cumulative, " },
            { "descriptionPrefix", "Custom distribution: " },
            { "duplicateArgument", "Duplicate argument: %s" },
            { "emptyArguments", "The arguments are empty" },
            { "headerText", "Custom distribution" },
            { "interpolationLinear", "linear interpolation" },
            { "interpolationNone", "no interpolation" },
            { "interpolationStep", "step interpolation" },
            { "invalidRange", "Invalid range: the minimum must be less than the maximum" },
            { "lengthMismatch", "The arrays must have the same length" },
            { "negativeWeight", "Negative weight: %s" },
            { "noDefaultRandom", "No random number generator" },
            { "nonPositiveTotalWeight", "The total weight must be positive" },
            { "nonStepName", "continuous" },
            { "randomNoneText", "default" },
            { "randomPrefix", "Random: " },
            { "randomSetText", "custom" },
            { "stepName", "step" },
            { "tooFewArguments", "Too few arguments" },
            { "unknownInterpolation", "Unknown interpolation: %s" },
            { "unknownTableInterpolation", "Unknown interpolation of the table function: %s" },
            { "valuesHeader", "Values:" },
            { "valuesOnlyHeader", "Values only:" },

            // DatabaseComponent
            { "APPLET_MODE_FORBIDDEN", "This component cannot be used in applet mode" },
            { "DATABASE_IS_NULL", "%s: the database is null" },
            { "ENGINE_NOT_STARTED", "The engine is not started: %s" },

            // DataItem
            { "INVALID_VALUE_FORMAT", "Invalid value format: %s" },

            // DataSet
            { "BAD_HEADER", "Bad header: %s" },
            { "INDEX_OUT_OF_RANGE", "Index out of range: %s" },
            { "INVALID_CAPACITY", "Invalid capacity: %s" },
            { "MISSING_SEPARATOR", "Missing separator" },
            { "NAN_SUM", "The sum is NaN: %s" },
            { "TRUNCATED_SUFFIX", "... (%s more)" },

            // DataUpdater_xjal
            { "UNSUPPORTED_DATA_X", "Setting X data is not supported" },

            // Dimension
            { "CANNOT_RESOLVE_DIMENSION", "Cannot resolve dimension %s in class %s" },
            { "DUPLICATE_DIMENSION_INDEX", "Dimension %s: duplicate index %s" },
            { "EMPTY_DIMENSION", "Dimension %s is empty" },
            { "HYPER_ARRAYS_CLASS_NOT_FOUND", "Class of hyper arrays not found: %s" },
            { "INDEX_NOT_IN_SUPER_DIMENSION", "Dimension %s: index %s is not in the super dimension" },
            { "NEGATIVE_DIMENSION_INDEX", "Dimension %s: negative index %s" },

            // Engine
            { "MSG_COMPILED_RUNTIME", "Error: " },
            { "MSG_CONDITION_ERROR", "Error in condition" },
            { "MSG_DEFAULT_ERROR_TITLE", "Error" },
            { "MSG_DESTROY_ERROR", "Error while destroying the model" },
            { "MSG_DESTROY_ON_TERMINATE_ERROR", "Error while destroying the model on termination" },
            { "MSG_ERROR_DIALOG_FORMAT", "See the console for details of this %s." },
            { "MSG_EVENT_ERROR", "Error in event" },
            { "MSG_EXECUTION_THREAD_NAME", "Model execution thread" },
            { "MSG_FORMULAS_ERROR", "Error while evaluating formulas" },
            { "MSG_HEADER_DEFAULT", "Default mode" },
            { "MSG_HEADER_FLAG_32768", "Mode 32768" },
            { "MSG_HEADER_FLAG_4", "Mode 4" },
            { "MSG_HEADER_FLAG_512", "Mode 512" },
            { "MSG_HEADER_FLAG_8", "Mode 8" },
            { "MSG_HEADER_FORMAT", "%s : %s" },
            { "MSG_HEADER_SUFFIX_1", " (limited)" },
            { "MSG_HEADER_SUFFIX_4096", " (time-limited)" },
            { "MSG_INCOMPATIBLE_VERSION", "The snapshot version %s is incompatible with the current version %s.%s" },
            { "MSG_INTEGRATION_ERROR", "Error during numerical integration" },
            { "MSG_INVALID_SNAPSHOT", "The file is not a valid snapshot" },
            { "MSG_LEFTOVER_OBJECTS", "Objects left after the model was destroyed" },
            { "MSG_LICENSE_REQUIRED", "A license is required to run this model" },
            { "MSG_LOAD_WHEN_HAS_ROOT", "Cannot load a snapshot: the engine already has a root agent" },
            { "MSG_NULL_LENGTH_UNIT", "Argument '%s' is null" },
            { "MSG_NULL_SOLVER_DAE", "The DAE solver type is null" },
            { "MSG_NULL_SOLVER_NAE", "The NAE solver type is null" },
            { "MSG_NULL_SOLVER_ODE", "The ODE solver type is null" },
            { "MSG_OLDER_VERSION_HINT", " The snapshot was saved by a newer version." },
            { "MSG_PENDING_AGENTS", "\n%s agents were waiting to be destroyed" },
            { "MSG_PENDING_CONDITIONS", "\n%s active conditions were left" },
            { "MSG_PENDING_DELAYS", "\n%s delays were left" },
            { "MSG_PENDING_EQUATION_AGENTS", "\n%s agents with equations were left" },
            { "MSG_PENDING_EVENTS", "\n%s events were left in the queue, the first one: %s" },
            { "MSG_POI_MISSING", "A library required to save results is missing" },
            { "MSG_POI_MISSING_OTHER", "A library required to save results is missing in this experiment" },
            { "MSG_POPUP_1", "This model runs in limited mode" },
            { "MSG_POPUP_4096", "This model runs in time-limited mode" },
            { "MSG_POPUP_512", "This model runs in mode 512" },
            { "MSG_RUNTIME_INIT_ERROR", "Runtime initialization error" },
            { "MSG_SAVE_FROM_EXECUTION_THREAD", "A snapshot cannot be saved from the model execution thread" },
            { "MSG_SAVE_NO_ROOT", "Cannot save a snapshot: there is no root agent" },
            { "MSG_SAVE_WHILE_RUNNING", "Cannot save a snapshot while the model is running" },
            { "MSG_SNAPSHOT_OUT_OF_MEMORY", "Not enough memory to cache the snapshot (%s bytes)" },
            { "MSG_START_ERROR", "Error while starting the model" },
            { "MSG_STEP_FROM_EXECUTION_THREAD", "step() cannot be called from the model execution thread" },
            { "MSG_TERMINATE_BASE", "The model was not destroyed completely:" },
            { "MSG_TITLE_DEFAULT", "error" },
            { "MSG_TITLE_KIND_1", "error in the model" },
            { "MSG_TITLE_KIND_4", "error in the experiment" },
            { "MSG_UNKNOWN_SELECTION_MODE", "Unknown selection mode" },

            // EngineHelpers
            { "cannotOpenResourceFormat", "Cannot open resource: %s" },
            { "causedByFormat", "Caused by: %s" },
            { "lookAndFeelError", "Cannot set the system look and feel" },
            { "modelErrorHeader", "Error in the model:" },
            { "resourceNotFoundFormat", "Resource not found: %s" },
            { "shape2DIn3DGroupFormat", "2D shape %2$s cannot be in 3D group %1$s" },
            { "shape3DIn2DGroupFormat", "3D shape %2$s cannot be in 2D group %1$s" },
            { "shape3DWithoutGroupFormat", "3D shape %s must be in a 3D group" },

            // EngineObjectInputStream
            { "NO_ENGINE_IN_SNAPSHOT", "No engine in the snapshot stream" },
            { "CANNOT_READ_PRESENTABLE_DATA", "Cannot read custom presentable data of %s" },
            { "CANNOT_READ_CHILD_DATA", "Cannot read custom child data of %s" },
            { "UNEXPECTED_SNAPSHOT_OBJECT", "Unexpected object in the snapshot stream: %s" },

            // EventOriginator
            { "EVENT_ACTIVE_REST_PREFIX", " [active, remains " },
            { "EVENT_ALREADY_SCHEDULED", ": the event is already scheduled" },
            { "EVENT_NOT_SCHEDULED", " [not scheduled]" },
            { "EVENT_SCHEDULED_IN_PAST", ": the event is scheduled in the past by " },

            // Experiment
            { "COMMAND_QUEUE_NAME", "Model command queue" },
            { "MUTEX_QUEUE_NAME", "Model action queue" },
            { "ROOT_LOAD_TOO_LATE", "The root agent can be loaded from a snapshot only before the experiment starts" },
            { "UNKNOWN_COMMAND", "Unknown command: %s" },

            // ExperimentCompareRuns
            { "COMPARE_RUNS_NAME", "Compare runs" },

            // ExperimentCustom
            { "ENGINE_SETUP_FAILED", "Engine setup failed" },
            { "INVALID_EXPERIMENT_ARG", "Invalid experiment argument" },
            { "LICENSE_REQUIRED", "A license is required for this operation" },
            { "UNSUPPORTED_RUN_MODE", "Unsupported run mode" },

            // ExperimentOptimization
            { "describedErrorFormat", "%s\n%s\n%s" },
            { "errorAtIterationFormat", "Error at iteration %s" },
            { "errorDocumentation", "See the documentation for details." },
            { "errorHint", "Check the optimization settings." },
            { "optimizationFailedFormat", "Optimization failed: %s" },
            { "optimizationTypeName", "Optimization" },
            { "pausedAtIterationFormat", "Paused at iteration %s" },
            { "serializationUnsupported", "Serialization is not supported" },

            // ExperimentParamVariation
            { "INVALID_CONFIDENCE_LEVEL", "Invalid confidence level" },
            { "INVALID_RELATIVE_ERROR", "The relative error must be greater than 0 and less than 1" },
            { "INVALID_REPLICATIONS_RANGE", "Invalid number of replications" },
            { "ITERATION_ENGINE_ERROR", "Error in the engine of iteration %s" },
            { "ITERATION_ENGINE_PAUSED", "The engine of iteration %s is paused" },
            { "PARAM_VARIATION_THREAD_NAME", "Parameter variation" },

            // ExperimentRunFast
            { "ERROR_DIALOG_TITLE", "Error" },

            // ExperimentSimulation
            { "START_ERROR", "Error while starting the experiment" },
            { "UNKNOWN_STATE", "Unknown state" },

            // ExperimentTimeSettings
            { "unitDays", "days" },
            { "unitHours", "hours" },
            { "unitMilliseconds", "milliseconds" },
            { "unitMinutes", "minutes" },
            { "unitModelTime", "model time units" },
            { "unitMonths", "months" },
            { "unitSeconds", "seconds" },
            { "unitWeeks", "weeks" },
            { "unitYears", "years" },

            // ExtAgentGISImpl
            { "ERROR_NEGATIVE_VELOCITY", "Velocity cannot be negative" },
            { "ERROR_NO_ENVIRONMENT", "The agent has no environment" },
            { "ERROR_SPACE_TYPE_ALREADY_SET", "The space type is already set to %s, cannot set it to %s" },
            { "HEADING_LABEL", "Heading: " },
            { "LATITUDE_LABEL", "Latitude: " },
            { "LONGITUDE_LABEL", "Longitude: " },
            { "MOVEMENT_LABEL", "Movement: " },
            { "MOVING_TO_FORMAT", "moving to (%s, %s)" },
            { "NOT_MOVING_TEXT", "not moving" },
            { "VELOCITY_UNITS", " m/s" },

            // ExtSpaceImpl
            { "ERROR_INVALID_VALUE", "Invalid %s: %s" },
            { "ERROR_NO_TOP_LEVEL_PRESENTATION", "The agent has no top level presentation" },
            { "MOVEMENT_EVENT_NAME", "movement" },

            // FileChooser
            { "approveText", "OK" },
            { "cancelText", "Cancel" },
            { "fileChooserHeaderFormat", "<html>Enter the file name%s</html>" },
            { "fileChooserHeaderNote", " (the name is case sensitive)" },
            { "fileChooserInvalidPath", "Invalid path" },
            { "fileChooserOpenButton", "Open" },
            { "fileChooserOpenTitle", "Open" },
            { "fileChooserPathLabel", "File:" },
            { "fileChooserSaveButton", "Save" },
            { "fileChooserSaveTitle", "Save" },

            // FlowchartBlock
            { "blockRemoveNotSupported", "This block does not support removing agents" },
            { "blockSuspendResumeNotSupported", "This block does not support suspending and resuming agents" },

            // FlowchartMappedPort
            { "mappedPortAlreadyMapped", "%s: port %s is already mapped" },
            { "mappedPortNotFlowchartPort", "%s: port %s is not a flowchart port" },

            // GISEnvironmentExtension
            { "GIS_SPACE_DESCRIPTION", "GIS space" },
            { "NEGATIVE_CONNECTION_RANGE", "The connection range cannot be negative" },
            { "NETWORK_ALL_IN_RANGE_FORMAT", "All in range (%s)" },
            { "NETWORK_RANGE_SUFFIX", " range" },
            { "NULL_GIS_MAP", "The GIS map is null" },

            // HelpLinkListener
            { "closeButtonText", "Close" },
            { "helpDialogHeader", "Help" },
            { "helpDialogTitle", "Help" },
            { "openWebSiteErrorTitle", "Cannot open web site" },

            // Histogram
            { "MISMATCHED_LEGEND_COUNT", "The number of titles does not match the number of histograms" },
            { "NULL_HISTOGRAM_DATA", "The histogram data is null" },

            // HistogramData
            { "cdfHeader", "CDF" },
            { "expectedColumnsFormat", "%s columns expected" },
            { "fromHeader", "From" },
            { "pdfHeader", "PDF" },
            { "toHeader", "To" },

            // HistogramSimpleData
            { "invalidRangeMessage", "Invalid range: the minimum must be less than the maximum" },
            { "nanValueMessage", "The value is NaN: %s" },
            { "rangeTypeMismatch", "The values range type does not match" },

            // HistogramSmartData
            { "emptyRowWarning", "Warning: empty row skipped" },
            { "intervalCountMismatch", "The number of intervals does not match" },
            { "intervalWidthMismatch", "The interval width does not match" },
            { "outOfRangeFormat", "The value is out of range: %s" },
            { "rangeTypeMismatchFormat", "The values range type must be: %s" },
            { "unexpectedHeaderFormat", "Unexpected header: %s" },

            // HyperArray
            { "indexNotInDimension", "Dimension %s does not contain index %s" },
            { "wrongNumberOfIndexes", "Wrong number of indexes" },

            // ImageDialog
            { "aboutTextFormat", "<html>%s<br>%s</html>" },
            { "architectureFormat", "%s" },
            { "javaVersionFormat", "Java %s" },
            { "systemInfoDialogTitle", "About" },

            // Launcher
            { "jreWarning", "%s %s" },
            { "jreWarningPart1", "This Java version is not supported." },
            { "jreWarningPart2", "Please use a supported Java version." },
            { "notExperimentClass", "%s is not an experiment class" },
            { "optionsActionName", "Options..." },
            { "usingExperimentClass", "Using experiment class %s" },

            // LayoutType
            { "layoutArrangedName", "Arranged" },
            { "layoutRandomName", "Random" },
            { "layoutRingName", "Ring" },
            { "layoutSpringMassName", "Spring mass" },
            { "layoutUserDefinedName", "User defined" },

            // LengthUnits
            { "centimeterLongName", "centimeter" },
            { "centimeterShortName", "cm" },
            { "footLongName", "foot" },
            { "footShortName", "ft" },
            { "inchLongName", "inch" },
            { "inchShortName", "in" },
            { "kilometerLongName", "kilometer" },
            { "kilometerShortName", "km" },
            { "meterLongName", "meter" },
            { "meterShortName", "m" },
            { "mileLongName", "mile" },
            { "mileShortName", "mi" },

            // LinkToAgentCollectionImpl
            { "nullRecipientError", "The recipient is null" },

            // LinkToAgentImpl
            { "connectToSelfError", "An agent cannot be linked to itself" },

            // LocaleSettings
            { "languageEnglish", "English" },
            { "languageGerman", "German" },
            { "languageItalian", "Italian" },
            { "languagePortugueseBrazil", "Portuguese (Brazil)" },
            { "languageRussian", "Russian" },

            // LocaleSettingsPanel
            { "DEFAULT_LOCALE_NAME", "System default" },
            { "LOCALE_LABEL", "Language:" },
            { "LOCALE_PANEL_TITLE", "Language" },

            // MarkupSegment
            { "SEGMENT_ALREADY_INITIALIZED", "The segment is already initialized" },
            { "SEGMENT_NOT_INITIALIZED", "The segment is not initialized" },

            // MarkupShape
            { "DRAW_MODE_ALREADY_SET", "Draw mode is already set to %s, cannot set it to %s for %s" },
            { "MARKUP_ALREADY_INITIALIZED", "The markup element is already initialized" },
            { "MARKUP_NOT_INITIALIZED", "The markup element is not initialized" },
            { "MARKUP_UNINITIALIZED", "The markup element is not initialized yet" },

            // MarkupShape3D
            { "NO_PRESENTABLE", "%s has no presentable object: %s" },

            // MenuChooser
            { "chooseEntryTitle", "Choose an entry" },

            // ModifierKeysPanel
            { "NO_MODIFIER_ERROR", "Select at least one modifier key" },
            { "ROTATION_3D_MODE_LABEL", "Enable 3D rotation" },
            { "ROTATION_3D_MODIFIER_LABEL", "Modifier keys:" },
            { "ROTATION_3D_PANEL_TITLE", "3D rotation" },

            // NamedComponent
            { "COMPONENT_DESTROYED", "%s is destroyed" },

            // NetworkMarkupElement
            { "NO_OWNER", "The element has no owner" },

            // NetworkType
            { "networkAllInRangeName", "All in range" },
            { "networkRandomName", "Random" },
            { "networkRingLatticeName", "Ring lattice" },
            { "networkScaleFreeName", "Scale free" },
            { "networkSmallWorldName", "Small world" },
            { "networkUserDefinedName", "User defined" },

            // OptionsDialogs
            { "OPTIONS_CHANGED_MESSAGE", "The options will take effect after a restart" },
            { "OPTIONS_DIALOG_TITLE", "Options" },

            // OptionsHandler
            { "optionErrorFormat", "Invalid option: %s" },

            // PalletRack
            { "AISLE_PATH_TOO_FAR_FROM_CELL", "%s: the aisle path is too far from cell %s" },
            { "INVALID_ARGUMENT_VALUE", "Invalid value of argument '%s': %s" },
            { "NO_AISLE_PATH_NEAR_CELL", "%s: no aisle path near cell %s" },
            { "PALLET_RACK_NOT_CONNECTED", "The pallet rack is not connected to a network" },

            // Pathway
            { "NO_SEGMENTS", "The path has no segments" },
            { "SEGMENTS_LOCKED", "Segments cannot be changed after the path is initialized" },

            // PedFlowStatistics
            { "DATA_SOURCE_ALREADY_SET", "The data source is already set: %s" },

            // Plot
            { "INVALID_FIXED_X_RANGE", "Invalid fixed X range: the minimum must be less than the maximum" },
            { "INVALID_FIXED_Y_RANGE", "Invalid fixed Y range: the minimum must be less than the maximum" },
            { "UNSUPPORTED_X_SCALE_TYPE", "Unsupported X scale type: %s" },
            { "UNSUPPORTED_Y_SCALE_TYPE", "Unsupported Y scale type: %s" },

            // PolygonalNode
            { "INVALID_PARAMETER", "Invalid parameter %s: %s" },

            // Presentable
            { "checkFailedMessage", "Check failed" },
            { "embeddedObjectMissingMessage", "Embedded object %s (#%s) is missing" },
            { "unsupportedShapeMessage", "Unsupported shape: %s" },

            // PresentableObjectWriter
            { "customDataWriteErrorFormat", "Cannot write custom data of %s (%s)" },

            // Presentation
            { "ADAPTIVE_FRAME_RATE_UNAVAILABLE", "Adaptive frame rate is not available in this mode" },
            { "APPLET_CONTAINER_REQUIRED", "An applet container is required in applet mode" },
            { "APPLICATION_CONTAINER_NOT_NULL", "The container must be null in application mode" },
            { "BLOCKING_COMMAND_QUEUES", "Blocking command queues..." },
            { "CAUSE_SEPARATOR", "\nCaused by: " },
            { "CLOSING_PRESENTATION", "Closing..." },
            { "CLOSING_WINDOW", "Closing window..." },
            { "COMPONENT_CONTAINER_NULL", "The component container is null" },
            { "CONSTRUCTOR_CALLER_INVALID", "Invalid constructor caller" },
            { "DATA_FILE_DESCRIPTION", "Data files" },
            { "DESTROYING_MODEL", "Destroying the model..." },
            { "DIALOG_TITLE", "Please wait" },
            { "ERROR_TITLE", "Error" },
            { "EXIT_IMMEDIATELY", "Exit immediately" },
            { "EXPORTING_CSV_PROGRESS", "Exporting data..." },
            { "EXPORT_CSV_CHOOSER_TITLE", "Save results" },
            { "FEATURE_NOT_AVAILABLE", "This feature is not available in this mode" },
            { "FEATURE_NOT_AVAILABLE_TITLE", "Feature not available" },
            { "FILE_EXISTS_CONFIRMATION", "The file already exists. Replace it?" },
            { "FILE_NOT_FOUND_HINT", "\nThe file was not found. Check the file name and the path." },
            { "FINISHING_WRITE", "Finishing..." },
            { "FRAME_MANAGER_NOT_AVAILABLE", "The frame manager is not available" },
            { "HOME_PAGE_URL", "https://example.com/" },
            { "INVALID_URL", "Invalid URL: " },
            { "LOADING_SNAPSHOT_PROGRESS", "Loading snapshot..." },
            { "LOAD_FAILED_FORMAT", "Cannot load: %s" },
            { "LOAD_FAILED_HINT", "\nThe file may be damaged or written by another version." },
            { "LOAD_SNAPSHOT_CHOOSER_TITLE", "Open snapshot" },
            { "MODEL_LOCK_HELD", "The model is locked by another operation" },
            { "NOT_SERIALIZABLE_CLASS_FORMAT", "Class %s is not serializable" },
            { "NOT_SERIALIZABLE_MODEL_CLASS_FORMAT", "Model class %s is not serializable" },
            { "NULL_LISTENER", "The listener is null" },
            { "SAVE_MODEL_CHOOSER_TITLE", "Save snapshot" },
            { "SAVE_SNAPSHOT_CHOOSER_TITLE", "Save snapshot" },
            { "SAVING_MODEL_PROGRESS", "Saving the model..." },
            { "SAVING_SNAPSHOT_PROGRESS", "Saving snapshot..." },
            { "SNAPSHOTS_NOT_SUPPORTED", "Snapshots are not supported" },
            { "SNAPSHOT_ERROR_FORMAT", "Snapshot error: %s" },
            { "SNAPSHOT_FILE_DESCRIPTION", "Snapshot files" },
            { "STOPPING_MODEL", "Stopping the model..." },
            { "UNSUPPORTED_MODE", "Unsupported mode" },
            { "VERSION_MISMATCH_FORMAT", "The file was saved by version %s, the current version is %s. Continue?" },
            { "VERSION_MISMATCH_TITLE", "Version mismatch" },
            { "WRITTEN_MEGABYTES_FORMAT", "%s MB written" },

            // ProgressDialog
            { "elapsedTime", "Elapsed time:" },

            // ProgressOverlay
            { "defaultJobMessage", "Please wait..." },

            // RandomDelayThread
            { "internalErrorMessage", "Internal error" },

            // RandomDistributionEntity
            { "suffix", " (custom)" },

            // RenderFactory
            { "rendererUnavailable", "The 3D renderer is not available" },

            // RootModelExtension
            { "NOT_ROOT_AGENT", "The agent is not the root agent" },

            // RootPopulation
            { "ROOT_POPULATION_ENVIRONMENT_CHANGE", "The environment of the root population cannot be changed" },

            // RunControlPopupMenu
            { "calendarDisabledToolTip", "The calendar is not used in this experiment" },
            { "calendarToggleToolTip", "Switch between time and date" },
            { "dateCaption", "Date:" },
            { "dateHint", "Date to pause at" },
            { "forToolTip", "Run for the given time" },
            { "pauseAtText", "Pause at" },
            { "pauseInText", "Pause in" },
            { "pauseText", "Pause" },
            { "runForText", "Run for" },
            { "runText", "Run" },
            { "runUntilText", "Run until" },
            { "timeCaption", "Time:" },
            { "timeHint", "Time to pause at" },
            { "untilToolTip", "Run until the given time" },

            // SceneRenderer
            { "CLASS_NOT_FOUND", "Class not found" },
            { "MISSING_FILE_FORMAT", "File not found: %s" },

            // SDUtilities
            { "tableFunctionNotLinear", "The table function must use linear interpolation" },
            { "tableFunctionNotNearest", "The out of range action of the table function must be nearest" },

            // SerialExecutor
            { "nullIdleModeMessage", "The idle mode is null" },
            { "workerErrorFormat", "Error in worker thread %s" },

            // ServiceBase
            { "MIXED_SERVICE_TYPES", "Services of types %s and %s cannot be mixed" },
            { "NO_SERVICES", "There are no services" },

            // ServiceLine
            { "LINE_LENGTH_NOT_POSITIVE", "The line length must be positive" },

            // ServiceWArea
            { "PARAMETER_NOT_SET", "Parameter '%s' is not set" },

            // ServiceWLine
            { "CUSTOM_SELECT_QUEUE_NOT_OVERRIDDEN", "The custom queue choice policy requires the queue selection method to be defined" },
            { "PARAMETER_IS_NULL", "Parameter '%s' is null" },
            { "QUEUE_PRIORITY_NOT_OVERRIDDEN", "The queue priority method must be defined" },
            { "REVERSE_QUEUES_MISSING", "A bidirectional service line needs reverse queues" },
            { "REVERSE_QUEUES_REQUIRE_LINEAR_TYPE", "Reverse queues need a linear queue type" },
            { "SERVICE_LINES_REQUIRE_LINEAR_TYPE", "Service lines need a linear queue type" },
            { "SERVICE_POINTS_REQUIRE_POINT_TYPE", "Service points need a point queue type" },

            // Shape
            { "CLONE_FAILED_FORMAT", "Cannot clone %s" },
            { "NO_PRESENTABLE_MESSAGE", "The shape has no presentable object" },
            { "UNKNOWN_SHAPE_NAME", "<unknown name>" },

            // Shape3D
            { "DRAW_MODE_CHANGE_FORMAT", "Draw mode cannot be changed from %s to %s for %s" },
            { "NULL_ARGUMENT_FORMAT", "Argument '%s' is null" },
            { "SHAPE_NOT_2D_MESSAGE", "%s is not a 2D shape" },
            { "SHAPE_NOT_3D_MESSAGE", "%s is not a 3D shape" },
            { "SHAPE_WITHOUT_OWNER_FORMAT", "%s has no owner: %s" },

            // Shape3DObject
            { "NULL_AXIS_ORDER", "The axis order is null" },

            // ShapeCAD
            { "LAYER_ARRAYS_INVALID", "The arrays of layer names and layer visibility must have the same length" },
            { "LAYER_NOT_FOUND_FORMAT", "Layer not found: %s" },
            { "SHAPE_UNAVAILABLE_FORMAT", "%s is not available" },

            // ShapeComboBox
            { "CONTROL_UNAVAILABLE", "%s is unavailable" },
            { "INVALID_ITEM_VALUE", "Invalid value of item %s: %s" },
            { "INVALID_VALUE_TYPE", "Invalid value type: %s. Valid values: %s" },
            { "VALUE_CONVERSION_ERROR", "%s: value conversion error: %s" },

            // ShapeControl
            { "COPY_NOT_SUPPORTED", "Copying is not supported" },

            // ShapeControlManager
            { "UNSUPPORTED_SHAPE_TYPE", "Unsupported shape type: %s" },

            // ShapeDrawMode
            { "INCOMPATIBLE_DRAW_MODES", "%s: incompatible draw mode of %s" },

            // ShapeEmbeddedObjectPresentation
            { "CLONE_WITH_GROUP_OPERATION", "clone with group" },
            { "UNSUPPORTED_OPERATION_FORMAT", "Unsupported operation: %s" },

            // ShapeFileChooser
            { "CONTROL_NOT_AVAILABLE_FORMAT", "%s is not available in this mode" },

            // ShapeGISMap
            { "EMPTY_LAYERS", "The list of layers is empty" },
            { "LAYER_ALREADY_ATTACHED", "The layer is already attached to a map" },
            { "LAYER_NOT_LOADED", "The layer is not loaded" },
            { "NULL_LAYERS", "The layers are null" },
            { "UNSUPPORTED_MODEL_MODE", "%s is not supported in this mode" },
            { "WRONG_FILE_EXTENSION", "Wrong file extension, %s expected: %s" },

            // ShapeLineFill
            { "NEGATIVE_LINE_WIDTH", "Negative line width: %s" },

            // ShapeListBox
            { "CLASS_CHECK_FAILED_FORMAT", "Class check failed: %s" },

            // ShapeProgressBar
            { "CONTROL_NOT_AVAILABLE", "%s is not available" },

            // ShapeScale
            { "ARGUMENT_IS_NULL", "Argument '%s' is null" },

            // ShapeSlider
            { "INVALID_RANGE", "Invalid range: [%s, %s]" },
            { "UNSUPPORTED_VALUE_TYPE", "Unsupported value type: %s. Valid values: %s" },

            // ShapeText
            { "DEFAULT_TEXT", "text" },

            // ShapeTextField
            { "CANNOT_PARSE_VALUE", "%s: cannot parse value: %s" },
            { "NOT_NUMERIC_FIELD", "%s is not a numeric field" },

            // ShapeTopLevelPresentationGroup
            { "CANNOT_SET_GROUP", "Cannot set group for %s" },
            { "OWNER_REQUIRES_AGENT", "The owner must be an agent" },

            // ShapeWindow3D
            { "NAVIGATION_MODE_NULL", "The navigation mode is null" },
            { "RENDERER_NOT_AVAILABLE", "3D rendering is not available" },
            { "WINDOW_3D_CAPTION", "3D window" },

            // ShapeWindowNavigator
            { "CAMERAS", "Cameras" },
            { "CAMERAS_DISABLED_TOOLTIP", "No cameras are available" },
            { "CAMERA_SWITCH", "Switch camera" },
            { "COPY_CAMERA", "Copy camera" },
            { "COPY_CAMERA_TOOLTIP", "Copy the current camera position to the clipboard" },

            // SharedUtils
            { "kilometerUnit", " km" },
            { "meterUnit", " m" },

            // SnapshotEventListener
            { "ATTACH_LISTENER_ERROR", "Cannot attach the listener" },

            // SpaceType
            { "continuousSpace", "Continuous" },
            { "discreteSpace", "Discrete" },
            { "gisSpace", "GIS" },

            // StackChart
            { "INVALID_MAXIMUM_SCALE", "Invalid maximum scale: %s" },
            { "UNSUPPORTED_BAR_DIRECTION", "Unsupported bar direction: %s" },
            { "UNSUPPORTED_STACK_SCALE_TYPE", "Unsupported scale type of a stack chart: %s" },

            // StartupDialogTask
            { "waitMessage", "Please wait..." },

            // Statechart
            { "activeStateLabel", "Active state: " },
            { "activeTransitionsLabel", "Active transitions" },
            { "pendingEventsLabel", "Pending events" },
            { "statechartAlreadyStarted", ": the statechart is already started" },

            // StatisticsContinuous
            { "integralText", "Integral" },
            { "timeBackwardError", "Time cannot go backward: %s is before %s" },

            // StatisticsDiscrete
            { "countText", "Count" },
            { "deviationText", "Deviation" },
            { "maxText", "Max" },
            { "meanConfidenceText", "Mean confidence" },
            { "meanText", "Mean" },
            { "minText", "Min" },
            { "nanSampleError", "The sample is NaN: %s" },
            { "sumText", "Sum" },

            // StatusBar
            { "CONTINUOUS_TOOLTIP", "Continuous (equations are being solved)" },
            { "CUSTOMIZE_STATUS_BAR_TOOLTIP", "Customize status bar" },
            { "DATE_LABEL", "Date:" },
            { "DATE_MENU_ITEM", "Date" },
            { "DATE_TOOLTIP", "Model date" },
            { "DISCRETE_TOOLTIP", "Discrete (events are executed)" },
            { "EPS_LABEL", "Events/sec:" },
            { "EPS_MENU_ITEM", "Events per second" },
            { "EPS_TOOLTIP", "Events per second" },
            { "EXPERIMENT_LABEL", "Experiment:" },
            { "EXPERIMENT_MENU_ITEM", "Experiment progress" },
            { "EXPERIMENT_PROGRESS_TOOLTIP", "Experiment progress" },
            { "EXPERIMENT_PROGRESS_UNKNOWN", "?" },
            { "FPS_FORMAT", "0.0" },
            { "FPS_LABEL", "Frames/sec:" },
            { "FPS_MENU_ITEM", "Frames per second" },
            { "FPS_TOOLTIP", "Frames per second" },
            { "GC_TOOLTIP", "Collect garbage" },
            { "MEMORY_LABEL", "Memory:" },
            { "MEMORY_MENU_ITEM", "Memory" },
            { "MEMORY_TOOLTIP", "Used memory" },
            { "MEMORY_USAGE_FORMAT", "%s of %s MB used" },
            { "PARALLEL_SIMULATIONS_LABEL", "Simulations:" },
            { "REAL_TIME_TOOLTIP", "Real time mode" },
            { "RUN_COUNT_TOOLTIP", "Run number" },
            { "SECONDS_FORMAT", "0.0" },
            { "SECONDS_MENU_ITEM", "Seconds" },
            { "SECONDS_TOOLTIP", "Seconds since the run started" },
            { "SIMULATION_LABEL", "Simulation:" },
            { "SIMULATION_MENU_ITEM", "Simulation progress" },
            { "SIMULATION_PROGRESS_TOOLTIP", "Simulation progress" },
            { "SIMULATION_PROGRESS_UNKNOWN", "?" },
            { "STATE_ERROR", "Error" },
            { "STATE_FINISHED", "Finished" },
            { "STATE_IDLE", "Idle" },
            { "STATE_PAUSED", "Paused" },
            { "STATE_PLEASE_WAIT", "Please wait..." },
            { "STATE_RUNNING", "Running" },
            { "STATE_TOOLTIP", "Model state" },
            { "STATUS_LABEL", "Run:" },
            { "STATUS_MENU_ITEM", "Status" },
            { "STEP_LABEL", "Step:" },
            { "STEP_MENU_ITEM", "Step" },
            { "STEP_TOOLTIP", "Step number" },
            { "TIMER_NAME", "Status bar update" },
            { "TIME_FORMAT", "#,##0.##" },
            { "TIME_LABEL", "Time:" },
            { "TIME_MENU_ITEM", "Time" },
            { "TIME_TOOLTIP", "Model time" },

            // TableFunction
            { "ARGUMENTS_VALUES_LENGTH_MISMATCH", "Arrays of arguments and values must have the same length" },
            { "ARGUMENT_OUT_OF_RANGE", "Argument out of range: %s" },
            { "DUPLICATE_ARGUMENT", "Duplicate argument: %s" },
            { "INTERPOLATION_APPROXIMATION_TEXT", "approximation" },
            { "INTERPOLATION_LINEAR_TEXT", "linear" },
            { "INTERPOLATION_NONE_TEXT", "none" },
            { "INTERPOLATION_SPLINE_TEXT", "spline" },
            { "INTERPOLATION_STEP_TEXT", "step" },
            { "INTERPOLATION_TEXT_SUFFIX", " interpolation" },
            { "INVALID_APPROXIMATION_ORDER", "Invalid approximation order: %s" },
            { "INVALID_INTERPOLATION_TYPE", "Invalid interpolation type: %s. Valid values: %s" },
            { "INVALID_OUT_OF_RANGE_ACTION", "Invalid out of range action: %s. Valid values: %s" },
            { "NO_VALUE_FOR_ARGUMENT", "No value for argument %s" },
            { "OUTOFRANGE_CUSTOM_TEXT_FORMAT", "custom value %s" },
            { "OUTOFRANGE_ERROR_TEXT", "error" },
            { "OUTOFRANGE_EXTRAPOLATE_TEXT", "extrapolate" },
            { "OUTOFRANGE_NEAREST_TEXT", "nearest" },
            { "OUTOFRANGE_REPEAT_TEXT", "repeat" },
            { "OUT_OF_RANGE_TEXT_PREFIX", "Out of range: " },
            { "POINTS_COUNT_SUFFIX", " points" },
            { "TABLE_FUNCTION_TITLE", "Table function" },
            { "UNSUPPORTED_INTERPOLATION_TYPE", "Unsupported interpolation type: %s" },

            // TextureLoader
            { "TEXTURE_FILE_NOT_FOUND", "Texture file not found: %s" },
            { "TEXTURE_LOAD_ERROR", "Cannot load texture: %s" },

            // ThreadCountPanel
            { "invalidThreadCount", "Invalid number of threads" },
            { "processorsCount", "%s processors" },
            { "processorsInfo", "This computer has %s" },
            { "singleProcessor", "one processor" },
            { "threadsLabel", "Number of threads:" },
            { "threadsTitle", "Threads" },

            // TimeColorChart
            { "defaultLegend", "Data set" },
            { "negativeBarWidthError", "The bar width cannot be negative" },
            { "nonPositiveTimeWindowError", "The time window must be positive" },
            { "timeWindowRequiresAgentError", "A moving time window requires an agent" },

            // TimePlot
            { "FIXED_SCALE_RANGE_INVALID", "The fixed scale range is invalid: the minimum must be less than the maximum" },
            { "SCALE_TYPE_UNSUPPORTED", "Unsupported scale type: %s" },
            { "TIME_WINDOW_NEEDS_AGENT", "A moving time window needs an agent" },
            { "TIME_WINDOW_NOT_POSITIVE", "The time window must be positive" },
            { "X_NOT_ASCENDING", "X values must ascend: %s is followed by %s" },

            // TimeStackChart
            { "COLORS_COUNT_MISMATCH", "The number of colors does not match the number of data sets" },
            { "DEFAULT_DATA_SET_TITLE", "Data set" },
            { "NEGATIVE_STACK_VALUE", "A stack chart cannot show negative values" },
            { "NON_MONOTONIC_X", "The X values must not decrease" },
            { "NON_POSITIVE_FIXED_SCALE", "The fixed scale must be positive" },
            { "NON_POSITIVE_TIME_WINDOW", "The time window must be positive" },
            { "TIME_WINDOW_REQUIRES_AGENT", "A moving time window requires an agent" },

            // ToolBar
            { "ADAPTIVE_FR_TIP", "Adaptive frame rate" },
            { "ANIMATION_MENU_TITLE", "Animation" },
            { "ANTI_ALIASING_TIP", "Anti-aliasing" },
            { "APPLET_MENU_TITLE", "Applet" },
            { "BALANCE_TOOLTIP", "Frame balance" },
            { "CUSTOMIZE_MENU_TITLE", "Customize..." },
            { "CUSTOMIZE_TIP", "Customize toolbar" },
            { "DECIMAL_FORMAT_PATTERN", "#,##0.###" },
            { "DISABLE_SHADERS_TIP", "Disable shaders" },
            { "EMPTY_REPLICATED_TEXT", "[empty]" },
            { "ENHANCED_ANIMATION_TIP", "Enhanced animation of system dynamics" },
            { "EXECUTION_MENU_TITLE", "Execution" },
            { "EXPERIMENT_PREFIX", "Experiment: " },
            { "FILE_MENU_TITLE", "File" },
            { "FRAMES_FREQUENT_TIP", "More frequent frames" },
            { "FRAMES_RARE_TIP", "Less frequent frames" },
            { "FRAME_BALANCE_TIP", "Frame balance" },
            { "FRAME_RATE_SUFFIX", " fps" },
            { "FRAME_RATE_TOOLTIP", "Frame rate" },
            { "FULL_SCREEN_TIP", "Full screen" },
            { "HOME_TIP", "Home" },
            { "LEVEL_ROOT_TIP", "Navigate to the root agent" },
            { "LEVEL_TOP_TIP", "Navigate to the top level" },
            { "LEVEL_UP_TIP", "Navigate one level up" },
            { "LOGO_TIP", "About" },
            { "MESSAGE_DIALOG_TITLE", "Message" },
            { "MESSAGE_TIP", "Click to see the message" },
            { "NAVIGATION_MENU_TITLE", "Navigation" },
            { "OPEN_RESULTS_TIP", "Open results" },
            { "OPEN_SNAPSHOT_TIP", "Open snapshot" },
            { "PAUSE_MODE_TIP", "Pause mode" },
            { "PAUSE_TIP", "Pause" },
            { "REFRESH_TIP", "Refresh" },
            { "REPLICA_CLAMP_FORMAT", "The value is limited to %s" },
            { "REPLICA_TOOLTIP_FORMAT", "Index from 0 to %s" },
            { "RT_SCALE_X1_TIP", "Set real time scale 1" },
            { "RUN_MODE_TIP", "Run mode" },
            { "RUN_TIP", "Run" },
            { "RUN_UNTIL_TIME_FORMAT", "Run until %s" },
            { "SAVE_RESULTS_TIP", "Save results" },
            { "SAVE_SNAPSHOT_TIP", "Save snapshot" },
            { "SHOW_AREA_TIP", "Show area" },
            { "SLOW_DOWN_TIP", "Slow down" },
            { "SPEED_UP_TIP", "Speed up" },
            { "STEP_TIP", "Step" },
            { "STOP_TIP", "Stop" },
            { "TIME_SCALE_MENU_TITLE", "Time scale" },
            { "TIME_SCALE_TIP", "Time scale" },
            { "VIEW_MENU_TITLE", "View" },
            { "VT_TIP", "Virtual time mode" },
            { "ZOOM_FIELD_TIP", "Zoom" },
            { "ZOOM_IN_TIP", "Zoom in" },
            { "ZOOM_OUT_TIP", "Zoom out" },

            // TrackedArrayList
            { "LIST_NOT_MODIFIABLE", "The list cannot be modified" },

            // UpdateResultHandler
            { "CONTROL_ACTION_ERROR_TITLE", "Control action error" },

            // UserRequestEvent
            { "PAUSE", "pause" },

            // Utilities
            { "agentsSuffix", " agents" },
            { "baseHeadingNames", "N|NNE|NE|ENE|E|ESE|SE|SSE|S|SSW|SW|WSW|W|WNW|NW|NNW" },
            { "clipboardUnavailable", "The clipboard is not available" },
            { "connectionsHeader", "Connections (%s):" },
            { "dataSetArgumentsNotIncreasing", "Data set arguments must increase" },
            { "distributionIllegalShiftStretch", "Illegal shift or stretch of the distribution" },
            { "distributionInfiniteLoop", "Cannot generate a value within the bounds after %s attempts" },
            { "elementsSuffix", " elements" },
            { "elementsTitle", "Elements:" },
            { "emptyUrl", "The URL is empty" },
            { "entriesSuffix", " entries" },
            { "eventNotScheduled", "not scheduled" },
            { "eventTimeoutPrefix", "timeout in " },
            { "fieldNotFound", "%s: field not found: %s" },
            { "fieldReadError", "%s: cannot read field %s" },
            { "flagFieldNotFound", "%s: flag field not found: %s" },
            { "flagFieldReadError", "%s: cannot read flag field %s" },
            { "illegalArgumentValue", "Illegal value of argument '%s': %s" },
            { "malformedUrl", "Malformed URL: %s" },
            { "meanLabel", "mean" },
            { "noConnectedAgents", "no connected agents" },
            { "populationHeader", "Population (%s agents):" },
            { "samplesSuffix", " samples" },
            { "scheduleNextValueSeparator", ", next at " },
            { "truncatedNormalIllegalMean", "The mean of the truncated normal distribution is out of the bounds" },
            { "truncatedTriangularIllegalBounds", "Illegal bounds of the truncated triangular distribution" },
            { "unspecifiedLayoutType", "unspecified" },
            { "unsupportedDateUnit", "Unsupported date unit" },

            // UtilitiesArray
            { "ARRAY_NULL_OR_EMPTY", "The array is null or empty" },

            // UtilitiesDrawing
            { "HEADLESS_FONT_SIZE_ERROR", "Cannot compute the font size in headless mode" },

            // ValidatorEnum
            { "errorMessage", "The minimum must not exceed the maximum" },
            { "stretchErrorMessage", "The shifted and stretched range is invalid" },

            // ViewArea
            { "INVALID_ALIGN_TO", "Invalid alignment: %s. Valid values: %s" },
            { "INVALID_HEIGHT", "Invalid height: %s" },
            { "INVALID_SCALING", "Invalid scaling: %s. Valid values: %s" },
            { "INVALID_WIDTH", "Invalid width: %s" },
            { "INVALID_ZOOM", "Invalid zoom: %s" },

            // ViewAreaNavigator
            { "viewAreasTitle", "View areas" },

            // Presentation, ParameterPanel
            { "CLOSE_CONFIRMATION", "Do you want to close the model window?" },
            { "copyItem", "Copy" },
            { "closeItem", "Close" },
            { "noAccess", "<no access>" },
            { "readErrorFormat", "<cannot read the value in %s: %s>" },
            { "seriesLimitNote", "Only the first %s series are shown" },
            { "invalidBoolean", "Enter true or false" },
            { "invalidChar", "Enter one character" },
            { "emptyNumber", "Enter a number" },
            { "numberOutOfRange", "The number is out of range" },
            { "invalidNumber", "Invalid number" },
            { "typeLabel", "Type" },
    };

    /**
     * ResourceBundle.getBundle builds this class through its public no-argument constructor, which
     * Java supplies because none is declared. ListResourceBundle then calls getContents once, on
     * the first lookup, to build its key map. Adding only a constructor that takes parameters
     * would stop the bundle from loading, and the static block would then fall back to its
     * placeholder stub.
     */
    @Override
    protected Object[][] getContents() {
        // The array is handed over as is. While building its map, ListResourceBundle throws
        // NullPointerException on a null key or text, and a key listed twice keeps the text of its
        // later row.
        return contents;
    }

    // load the bundle; this comes before the message fields, which read it
    private static final ResourceBundle bundle;
    static {
        // A local variable is used so that the final field bundle is assigned exactly once, after
        // either the lookup or the fallback has produced a value.
        ResourceBundle r;
        try {
            // getBundle uses the default locale as it is at this moment and looks for a bundle for
            // that locale before the base name. With only this class present, the result is a new
            // Messages instance. That instance is created while this thread is still initializing
            // Messages, which works because it only fills the instance field contents and reads no
            // static field. The locale is fixed here, so changing the default locale later leaves
            // every field as it was.
            r = ResourceBundle.getBundle(Messages.class.getCanonicalName());
        }
        catch(Exception error) {
            // Any Exception, MissingResourceException among them, is printed to standard error
            // with its class name and message instead of being rethrown, so initialization goes on
            // with the stub below. An Error is not caught and still fails initialization.
            System.err.println(String.format("Error! Couldn't load resources of the engine: %s: %s",
                    error.getClass().getName(), error.getMessage()));
            // fall back to a stub bundle that returns the key in angle brackets
            r = new ResourceBundle() {
                @Override
                public final Enumeration<String> getKeys() {
                    // The stub offers no key list of its own; every text it serves comes from
                    // handleGetObject, which ResourceBundle.getString reaches through getObject.
                    return null;
                }

                @Override
                protected final Object handleGetObject(String key) {
                    // Every key is answered, so getString never throws here and each field gets a
                    // visible placeholder: EMPTY_LIST becomes "<EMPTY_LIST>". The placeholder has
                    // no format specifiers, and String.format ignores surplus arguments, so
                    // formatting a placeholder returns it unchanged instead of failing.
                    return "<"+key+">";
                }

                @Override
                public final String toString() {
                    // When the stub itself is printed, it shows this name instead of the default
                    // Object text with a hash code.
                    return "NONEXISTENT_BUNDLE";
                }
            };
        }
        // Static initializers run from top to bottom. If this block were moved below any field,
        // that field's getMessage call would read a null bundle and throw NullPointerException.
        // That would fail class initialization with ExceptionInInitializerError, and every later
        // use of Messages would then fail with NoClassDefFoundError.
        bundle = r;
    }

    /**
     * Get a message from the resource bundle. Param must be one of the keys for the contents of this bundle.
     */
    private static String getMessage(String key) {
        // getString casts the found value to String. A key that neither this bundle nor its
        // parents hold throws MissingResourceException, which here surfaces as a failed class
        // initialization. Each field name must therefore match a key in contents exactly,
        // including case: invalidRange and INVALID_RANGE are two different rows.
        return bundle.getString(key);
    }

    // AbstractElement3D
    public static final String cloneFailedFormat = getMessage("cloneFailedFormat");

    // AbstractMarkupAggregator
    public static final String MARKUP_NULL_ARGUMENT = getMessage("MARKUP_NULL_ARGUMENT");
    /**
     * The text takes three specifiers, filled in order: String.format(MARKUP_DRAW_MODE_CHANGE,
     * "2D", "3D", "box") gives "Draw mode cannot be changed from 2D to 3D for box". Passing fewer
     * arguments than specifiers throws MissingFormatArgumentException. These fields get their
     * values from a method call, so they are not compile-time constants: other classes read them
     * at run time rather than having the text copied in, and a change here needs no rebuild of its
     * readers.
     */
    public static final String MARKUP_DRAW_MODE_CHANGE = getMessage("MARKUP_DRAW_MODE_CHANGE");

    // AbstractShapeGISMap
    public static final String UNSUPPORTED_OPERATION = getMessage("UNSUPPORTED_OPERATION");

    // Agent
    public static final String AGENT_ALREADY_CREATED = getMessage("AGENT_ALREADY_CREATED");
    public static final String DEFAULT_POPULATION_NAME = getMessage("DEFAULT_POPULATION_NAME");
    /**
     * One specifier for the block: String.format(DELETE_IN_FLOWCHART_BLOCK, "queue") gives "The
     * agent cannot be deleted while it is in flowchart block queue". A null argument prints as
     * "null".
     */
    public static final String DELETE_IN_FLOWCHART_BLOCK = getMessage("DELETE_IN_FLOWCHART_BLOCK");
    public static final String DELETE_SELF_FAILED = getMessage("DELETE_SELF_FAILED");
    public static final String EMPTY_POPULATION_LABEL = getMessage("EMPTY_POPULATION_LABEL");
    public static final String INVALID_OWNER = getMessage("INVALID_OWNER");
    public static final String NO_AGENT_INFO = getMessage("NO_AGENT_INFO");
    public static final String NO_EXTENSION_FACTORY = getMessage("NO_EXTENSION_FACTORY");
    public static final String NO_POPULATION = getMessage("NO_POPULATION");
    public static final String NO_ROOT_AGENT_FOR_CREATE = getMessage("NO_ROOT_AGENT_FOR_CREATE");
    public static final String NO_ROOT_AGENT_FOR_POPULATION = getMessage("NO_ROOT_AGENT_FOR_POPULATION");
    public static final String OWNER_WITHOUT_POPULATION = getMessage("OWNER_WITHOUT_POPULATION");
    /**
     * The text begins with a space and has no specifier, so it is meant to be appended to a
     * number: 12 followed by this text reads "12 agents".
     */
    public static final String POPULATION_SIZE_SUFFIX = getMessage("POPULATION_SIZE_SUFFIX");
    public static final String ROOT_AGENT_CANNOT_MOVE = getMessage("ROOT_AGENT_CANNOT_MOVE");
    public static final String ROOT_AGENT_NAME = getMessage("ROOT_AGENT_NAME");
    /**
     * The two specifiers are the given space type, then the environment's:
     * String.format(SPACE_TYPE_MISMATCH, "GIS", "continuous") gives "The space type GIS does not
     * match the environment space type continuous".
     */
    public static final String SPACE_TYPE_MISMATCH = getMessage("SPACE_TYPE_MISMATCH");
    /**
     * The first specifier is the rejected type and the second the list of accepted ones, which %s
     * prints through toString, so a List of two names prints as "[A, B]".
     */
    public static final String UNSUPPORTED_SPACE_TYPE = getMessage("UNSUPPORTED_SPACE_TYPE");

    // AgentInteractiveExtension
    public static final String CONNECT_TO_SELF = getMessage("CONNECT_TO_SELF");
    /**
     * Labels like this one end in a colon and a space, so the value can be appended with no
     * separator: "Connections: " followed by 5 reads "Connections: 5".
     */
    public static final String INFO_CONNECTIONS = getMessage("INFO_CONNECTIONS");
    public static final String INFO_ENVIRONMENT = getMessage("INFO_ENVIRONMENT");
    public static final String INFO_ENVIRONMENT_SET = getMessage("INFO_ENVIRONMENT_SET");
    public static final String NO_ENVIRONMENT = getMessage("NO_ENVIRONMENT");
    public static final String SEND_TO_NULL_AGENT = getMessage("SEND_TO_NULL_AGENT");
    public static final String SPACE_CHANGE_WHILE_MOVING = getMessage("SPACE_CHANGE_WHILE_MOVING");
    public static final String UNSUPPORTED_DELIVERY_TYPE = getMessage("UNSUPPORTED_DELIVERY_TYPE");

    // AgentLinkedHashSet
    public static final String NULL_AGENT = getMessage("NULL_AGENT");
    /**
     * IteratorWrapper.remove throws UnsupportedOperationException with this text.
     */
    public static final String REMOVE_UNSUPPORTED = getMessage("REMOVE_UNSUPPORTED");

    // AgentList
    public static final String EMPTY_LIST = getMessage("EMPTY_LIST");
    public static final String ENVIRONMENT_ALREADY_SET = getMessage("ENVIRONMENT_ALREADY_SET");
    public static final String INDEX_OF_UNSUPPORTED = getMessage("INDEX_OF_UNSUPPORTED");
    /**
     * String.format leaves single quotes as they are, so String.format(NULL_PARAMETER, "agent")
     * gives "Parameter 'agent' is null".
     */
    public static final String NULL_PARAMETER = getMessage("NULL_PARAMETER");

    // AgentMovement
    public static final String CALLBACK_ALREADY_SET = getMessage("CALLBACK_ALREADY_SET");
    /**
     * The first specifier names the quantity and the second its value:
     * String.format(INVALID_NUMBER, "speed", -1.5) gives "Invalid speed: -1.5". %s prints a double
     * through Double.toString, so 1e7 appears as "1.0E7".
     */
    public static final String INVALID_NUMBER = getMessage("INVALID_NUMBER");
    public static final String MOVEMENT_ALREADY_SCHEDULED = getMessage("MOVEMENT_ALREADY_SCHEDULED");
    public static final String NO_SPACE = getMessage("NO_SPACE");
    public static final String NO_SPACE_ROOT = getMessage("NO_SPACE_ROOT");

    // AgentNetworkEnvironment
    public static final String AGENT_COUNT_FORMAT = getMessage("AGENT_COUNT_FORMAT");
    public static final String ENVIRONMENT_MISMATCH = getMessage("ENVIRONMENT_MISMATCH");
    /**
     * Same meaning as REMOVE_UNSUPPORTED above but a separate key, so each text can be changed on
     * its own.
     */
    public static final String ITERATOR_REMOVE_UNSUPPORTED = getMessage("ITERATOR_REMOVE_UNSUPPORTED");
    public static final String LAYOUT_PREFIX = getMessage("LAYOUT_PREFIX");
    public static final String NEGATIVE_PROBABILITY = getMessage("NEGATIVE_PROBABILITY");
    public static final String NEGATIVE_SCALE_FREE_M = getMessage("NEGATIVE_SCALE_FREE_M");
    public static final String NEGATIVE_VALUE = getMessage("NEGATIVE_VALUE");
    public static final String NETWORK_NONE_TEXT = getMessage("NETWORK_NONE_TEXT");
    public static final String NETWORK_PREFIX = getMessage("NETWORK_PREFIX");
    public static final String NETWORK_USER_DEFINED_TEXT = getMessage("NETWORK_USER_DEFINED_TEXT");
    public static final String NOT_EMPTY_ENVIRONMENT = getMessage("NOT_EMPTY_ENVIRONMENT");
    public static final String RANDOM_NETWORK_FORMAT = getMessage("RANDOM_NETWORK_FORMAT");
    public static final String RING_LATTICE_FORMAT = getMessage("RING_LATTICE_FORMAT");
    /**
     * One specifier inside the parentheses: String.format(SCALE_FREE_FORMAT, 3) gives "Scale free
     * (M = 3)".
     */
    public static final String SCALE_FREE_FORMAT = getMessage("SCALE_FREE_FORMAT");
    /**
     * Two specifiers in order, connection count then probability:
     * String.format(SMALL_WORLD_FORMAT, 10, 0.1) gives "Small world (10 connections per agent,
     * neighbor link probability 0.1)".
     */
    public static final String SMALL_WORLD_FORMAT = getMessage("SMALL_WORLD_FORMAT");
    public static final String SPACE_PREFIX = getMessage("SPACE_PREFIX");
    public static final String STATE_HEADER = getMessage("STATE_HEADER");
    public static final String STEPS_CONTINUOUS = getMessage("STEPS_CONTINUOUS");
    public static final String STEPS_DISCRETE = getMessage("STEPS_DISCRETE");
    public static final String STEPS_PREFIX = getMessage("STEPS_PREFIX");
    public static final String STEP_TIMEOUT_NAME = getMessage("STEP_TIMEOUT_NAME");
    public static final String UNKNOWN_NETWORK_TYPE = getMessage("UNKNOWN_NETWORK_TYPE");

    // AreaNode
    public static final String NO_ATTRACTORS = getMessage("NO_ATTRACTORS");
    /**
     * One specifier for the mode: String.format(NO_ATTRACTORS_FOR_MODE, "random") gives "No
     * attractors for position choice mode random".
     */
    public static final String NO_ATTRACTORS_FOR_MODE = getMessage("NO_ATTRACTORS_FOR_MODE");

    // BarChart
    public static final String RANGE_MUST_INCLUDE_ZERO = getMessage("RANGE_MUST_INCLUDE_ZERO");
    public static final String UNSUPPORTED_SCALE_TYPE = getMessage("UNSUPPORTED_SCALE_TYPE");

    // BrowserLauncher
    public static final String NO_WEB_BROWSER = getMessage("NO_WEB_BROWSER");
    /**
     * The specifier follows a colon and a space, so an exception message passed as the argument
     * reads as the reason.
     */
    public static final String BROWSER_OPEN_FAILED = getMessage("BROWSER_OPEN_FAILED");

    // CadDrawing
    public static final String duplicateShapeNameFormat = getMessage("duplicateShapeNameFormat");

    // CadReader
    public static final String invalidCadFileHeader = getMessage("invalidCadFileHeader");
    /**
     * The found version comes first and the supported versions second:
     * String.format(unsupportedCadVersionFormat, "A", "B, C") gives "Unsupported CAD file version
     * A, supported: B, C".
     */
    public static final String unsupportedCadVersionFormat = getMessage("unsupportedCadVersionFormat");

    // Chart
    public static final String CHART_CLONE_NOT_SUPPORTED = getMessage("CHART_CLONE_NOT_SUPPORTED");
    public static final String CHART_COPY_ALL = getMessage("CHART_COPY_ALL");
    public static final String CHART_COPY_IMAGE = getMessage("CHART_COPY_IMAGE");
    public static final String CHART_COPY_SELECTED = getMessage("CHART_COPY_SELECTED");
    public static final String CHART_DELETE_ALL = getMessage("CHART_DELETE_ALL");
    public static final String CHART_DELETE_SELECTED = getMessage("CHART_DELETE_SELECTED");
    /**
     * One specifier, printed with toString of whatever value is passed, so an enum constant shows
     * its name.
     */
    public static final String CHART_INVALID_LEGEND_POSITION = getMessage("CHART_INVALID_LEGEND_POSITION");
    public static final String CHART_LEGEND_HEIGHT_TOO_LARGE = getMessage("CHART_LEGEND_HEIGHT_TOO_LARGE");
    public static final String CHART_LEGEND_WIDTH_TOO_LARGE = getMessage("CHART_LEGEND_WIDTH_TOO_LARGE");
    public static final String CHART_NEGATIVE_PICTURE_BOUNDS = getMessage("CHART_NEGATIVE_PICTURE_BOUNDS");
    public static final String CHART_NEGATIVE_SIZE = getMessage("CHART_NEGATIVE_SIZE");
    public static final String CHART_PICTURE_OUT_OF_AREA = getMessage("CHART_PICTURE_OUT_OF_AREA");
    public static final String CHART_PICTURE_OUT_OF_BOUNDS = getMessage("CHART_PICTURE_OUT_OF_BOUNDS");
    public static final String CLIPBOARD_NOT_AVAILABLE = getMessage("CLIPBOARD_NOT_AVAILABLE");
    public static final String COPY_IMAGE_ERROR = getMessage("COPY_IMAGE_ERROR");

    // Chart1D
    public static final String DATA_LISTS_SIZE_MISMATCH = getMessage("DATA_LISTS_SIZE_MISMATCH");
    public static final String DEFAULT_DATA_ITEM_TITLE = getMessage("DEFAULT_DATA_ITEM_TITLE");
    public static final String NULL_DATA_ITEM = getMessage("NULL_DATA_ITEM");

    // Chart2D
    public static final String NULL_DATA_SET = getMessage("NULL_DATA_SET");
    public static final String TITLE_COUNT_MISMATCH = getMessage("TITLE_COUNT_MISMATCH");
    /**
     * The text is only three periods and has no specifier.
     */
    public static final String TOO_MANY_STEPS = getMessage("TOO_MANY_STEPS");

    // Chart2DPlot
    public static final String APPEARANCE_COUNT_MISMATCH = getMessage("APPEARANCE_COUNT_MISMATCH");
    public static final String DEFAULT_SERIES_TITLE = getMessage("DEFAULT_SERIES_TITLE");

    // CircularCurve
    public static final String ZERO_LENGTH_CURVE = getMessage("ZERO_LENGTH_CURVE");

    // ContinuousAgentExtension
    public static final String DIFFERENT_NETWORK = getMessage("DIFFERENT_NETWORK");
    /**
     * Two specifiers for the two objects, in the order given: String.format(DIFFERENT_SPACE, "a",
     * "b") gives "a and b are in different spaces".
     */
    public static final String DIFFERENT_SPACE = getMessage("DIFFERENT_SPACE");
    public static final String INVALID_VELOCITY = getMessage("INVALID_VELOCITY");
    public static final String NOT_IN_NETWORK = getMessage("NOT_IN_NETWORK");
    public static final String NO_TARGET = getMessage("NO_TARGET");
    public static final String NULL_ARGUMENT = getMessage("NULL_ARGUMENT");
    public static final String ROTATION_LABEL = getMessage("ROTATION_LABEL");
    public static final String SPACE_TYPE_CONFLICT = getMessage("SPACE_TYPE_CONFLICT");
    /**
     * Three specifiers inside one pair of parentheses: String.format(TARGET_FORMAT, 1.0, 2.0, 0.0)
     * gives "(1.0, 2.0, 0.0)".
     */
    public static final String TARGET_FORMAT = getMessage("TARGET_FORMAT");
    public static final String TARGET_LABEL = getMessage("TARGET_LABEL");
    public static final String VELOCITY_LABEL = getMessage("VELOCITY_LABEL");
    public static final String VERTICAL_ROTATION_LABEL = getMessage("VERTICAL_ROTATION_LABEL");
    /**
     * X_LABEL, Y_LABEL and Z_LABEL each end in a space, so a coordinate appended to them reads "X:
     * 4.5".
     */
    public static final String X_LABEL = getMessage("X_LABEL");
    public static final String Y_LABEL = getMessage("Y_LABEL");
    public static final String Z_LABEL = getMessage("Z_LABEL");

    // ContinuousSpace
    public static final String ALL_IN_RANGE_NETWORK_FORMAT = getMessage("ALL_IN_RANGE_NETWORK_FORMAT");
    /**
     * Has no specifier, so the offending size does not appear in the text.
     */
    public static final String NEGATIVE_SPACE_SIZE = getMessage("NEGATIVE_SPACE_SIZE");
    public static final String SPACE_DESCRIPTION_HEADER = getMessage("SPACE_DESCRIPTION_HEADER");
    public static final String SPACE_HEIGHT_LABEL = getMessage("SPACE_HEIGHT_LABEL");
    public static final String SPACE_WIDTH_LABEL = getMessage("SPACE_WIDTH_LABEL");
    public static final String SPACE_Z_HEIGHT_LABEL = getMessage("SPACE_Z_HEIGHT_LABEL");
    public static final String UNSUPPORTED_LAYOUT_TYPE = getMessage("UNSUPPORTED_LAYOUT_TYPE");

    // CustomDistribution
    public static final String cumulativeLabel = getMessage("cumulativeLabel");
    public static final String descriptionPrefix = getMessage("descriptionPrefix");
    /**
     * Same text as DUPLICATE_ARGUMENT of the table function below; the keys differ only in case
     * and are separate rows of contents.
     */
    public static final String duplicateArgument = getMessage("duplicateArgument");
    public static final String emptyArguments = getMessage("emptyArguments");
    public static final String headerText = getMessage("headerText");
    public static final String interpolationLinear = getMessage("interpolationLinear");
    public static final String interpolationNone = getMessage("interpolationNone");
    public static final String interpolationStep = getMessage("interpolationStep");
    /**
     * Same text as invalidRangeMessage of the histogram data, under a separate key.
     */
    public static final String invalidRange = getMessage("invalidRange");
    public static final String lengthMismatch = getMessage("lengthMismatch");
    /**
     * One specifier for the weight: String.format(negativeWeight, -0.5) gives "Negative weight:
     * -0.5".
     */
    public static final String negativeWeight = getMessage("negativeWeight");
    public static final String noDefaultRandom = getMessage("noDefaultRandom");
    public static final String nonPositiveTotalWeight = getMessage("nonPositiveTotalWeight");
    public static final String nonStepName = getMessage("nonStepName");
    public static final String randomNoneText = getMessage("randomNoneText");
    public static final String randomPrefix = getMessage("randomPrefix");
    public static final String randomSetText = getMessage("randomSetText");
    public static final String stepName = getMessage("stepName");
    public static final String tooFewArguments = getMessage("tooFewArguments");
    public static final String unknownInterpolation = getMessage("unknownInterpolation");
    public static final String unknownTableInterpolation = getMessage("unknownTableInterpolation");
    public static final String valuesHeader = getMessage("valuesHeader");
    public static final String valuesOnlyHeader = getMessage("valuesOnlyHeader");

    // DatabaseComponent
    public static final String APPLET_MODE_FORBIDDEN = getMessage("APPLET_MODE_FORBIDDEN");
    public static final String DATABASE_IS_NULL = getMessage("DATABASE_IS_NULL");
    public static final String ENGINE_NOT_STARTED = getMessage("ENGINE_NOT_STARTED");

    // DataItem
    public static final String INVALID_VALUE_FORMAT = getMessage("INVALID_VALUE_FORMAT");

    // DataSet
    public static final String BAD_HEADER = getMessage("BAD_HEADER");
    /**
     * One specifier, for the index: String.format(INDEX_OUT_OF_RANGE, 10) gives "Index out of
     * range: 10".
     */
    public static final String INDEX_OUT_OF_RANGE = getMessage("INDEX_OUT_OF_RANGE");
    public static final String INVALID_CAPACITY = getMessage("INVALID_CAPACITY");
    public static final String MISSING_SEPARATOR = getMessage("MISSING_SEPARATOR");
    public static final String NAN_SUM = getMessage("NAN_SUM");
    /**
     * Begins with three periods and a space, so it can follow cut-off output:
     * String.format(TRUNCATED_SUFFIX, 5) gives "... (5 more)".
     */
    public static final String TRUNCATED_SUFFIX = getMessage("TRUNCATED_SUFFIX");

    // DataUpdater_xjal
    public static final String UNSUPPORTED_DATA_X = getMessage("UNSUPPORTED_DATA_X");

    // Dimension
    public static final String CANNOT_RESOLVE_DIMENSION = getMessage("CANNOT_RESOLVE_DIMENSION");
    /**
     * Two specifiers, dimension then index: String.format(DUPLICATE_DIMENSION_INDEX, "D", "i")
     * gives "Dimension D: duplicate index i".
     */
    public static final String DUPLICATE_DIMENSION_INDEX = getMessage("DUPLICATE_DIMENSION_INDEX");
    public static final String EMPTY_DIMENSION = getMessage("EMPTY_DIMENSION");
    public static final String HYPER_ARRAYS_CLASS_NOT_FOUND = getMessage("HYPER_ARRAYS_CLASS_NOT_FOUND");
    public static final String INDEX_NOT_IN_SUPER_DIMENSION = getMessage("INDEX_NOT_IN_SUPER_DIMENSION");
    public static final String NEGATIVE_DIMENSION_INDEX = getMessage("NEGATIVE_DIMENSION_INDEX");

    // Engine
    public static final String MSG_COMPILED_RUNTIME = getMessage("MSG_COMPILED_RUNTIME");
    public static final String MSG_CONDITION_ERROR = getMessage("MSG_CONDITION_ERROR");
    public static final String MSG_DEFAULT_ERROR_TITLE = getMessage("MSG_DEFAULT_ERROR_TITLE");
    public static final String MSG_DESTROY_ERROR = getMessage("MSG_DESTROY_ERROR");
    public static final String MSG_DESTROY_ON_TERMINATE_ERROR = getMessage("MSG_DESTROY_ON_TERMINATE_ERROR");
    /**
     * One specifier names the kind of problem: String.format(MSG_ERROR_DIALOG_FORMAT, "error")
     * gives "See the console for details of this error.".
     */
    public static final String MSG_ERROR_DIALOG_FORMAT = getMessage("MSG_ERROR_DIALOG_FORMAT");
    public static final String MSG_EVENT_ERROR = getMessage("MSG_EVENT_ERROR");
    public static final String MSG_EXECUTION_THREAD_NAME = getMessage("MSG_EXECUTION_THREAD_NAME");
    public static final String MSG_FORMULAS_ERROR = getMessage("MSG_FORMULAS_ERROR");
    public static final String MSG_HEADER_DEFAULT = getMessage("MSG_HEADER_DEFAULT");
    public static final String MSG_HEADER_FLAG_32768 = getMessage("MSG_HEADER_FLAG_32768");
    public static final String MSG_HEADER_FLAG_4 = getMessage("MSG_HEADER_FLAG_4");
    public static final String MSG_HEADER_FLAG_512 = getMessage("MSG_HEADER_FLAG_512");
    public static final String MSG_HEADER_FLAG_8 = getMessage("MSG_HEADER_FLAG_8");
    /**
     * Spaces stand on both sides of the colon: String.format(MSG_HEADER_FORMAT, "A", "B") gives "A
     * : B".
     */
    public static final String MSG_HEADER_FORMAT = getMessage("MSG_HEADER_FORMAT");
    public static final String MSG_HEADER_SUFFIX_1 = getMessage("MSG_HEADER_SUFFIX_1");
    public static final String MSG_HEADER_SUFFIX_4096 = getMessage("MSG_HEADER_SUFFIX_4096");
    /**
     * Three specifiers; the third directly follows the period with no space.
     * MSG_OLDER_VERSION_HINT begins with a space, so String.format(MSG_INCOMPATIBLE_VERSION, "A",
     * "B", MSG_OLDER_VERSION_HINT) gives "The snapshot version A is incompatible with the current
     * version B. The snapshot was saved by a newer version.".
     */
    public static final String MSG_INCOMPATIBLE_VERSION = getMessage("MSG_INCOMPATIBLE_VERSION");
    public static final String MSG_INTEGRATION_ERROR = getMessage("MSG_INTEGRATION_ERROR");
    public static final String MSG_INVALID_SNAPSHOT = getMessage("MSG_INVALID_SNAPSHOT");
    public static final String MSG_LEFTOVER_OBJECTS = getMessage("MSG_LEFTOVER_OBJECTS");
    public static final String MSG_LICENSE_REQUIRED = getMessage("MSG_LICENSE_REQUIRED");
    public static final String MSG_LOAD_WHEN_HAS_ROOT = getMessage("MSG_LOAD_WHEN_HAS_ROOT");
    /**
     * Same text as NULL_ARGUMENT and NULL_ARGUMENT_FORMAT, under its own key.
     */
    public static final String MSG_NULL_LENGTH_UNIT = getMessage("MSG_NULL_LENGTH_UNIT");
    public static final String MSG_NULL_SOLVER_DAE = getMessage("MSG_NULL_SOLVER_DAE");
    public static final String MSG_NULL_SOLVER_NAE = getMessage("MSG_NULL_SOLVER_NAE");
    public static final String MSG_NULL_SOLVER_ODE = getMessage("MSG_NULL_SOLVER_ODE");
    public static final String MSG_OLDER_VERSION_HINT = getMessage("MSG_OLDER_VERSION_HINT");
    /**
     * The MSG_PENDING texts start with a line break, so each appended to another text begins a new
     * line: MSG_TERMINATE_BASE followed by String.format(MSG_PENDING_DELAYS, 3) reads "The model
     * was not destroyed completely:" then "3 delays were left" on the next line.
     */
    public static final String MSG_PENDING_AGENTS = getMessage("MSG_PENDING_AGENTS");
    public static final String MSG_PENDING_CONDITIONS = getMessage("MSG_PENDING_CONDITIONS");
    public static final String MSG_PENDING_DELAYS = getMessage("MSG_PENDING_DELAYS");
    public static final String MSG_PENDING_EQUATION_AGENTS = getMessage("MSG_PENDING_EQUATION_AGENTS");
    /**
     * The only pending text with two specifiers, the count then the first event:
     * String.format(MSG_PENDING_EVENTS, 2, "e") gives a line break, then "2 events were left in
     * the queue, the first one: e".
     */
    public static final String MSG_PENDING_EVENTS = getMessage("MSG_PENDING_EVENTS");
    public static final String MSG_POI_MISSING = getMessage("MSG_POI_MISSING");
    public static final String MSG_POI_MISSING_OTHER = getMessage("MSG_POI_MISSING_OTHER");
    public static final String MSG_POPUP_1 = getMessage("MSG_POPUP_1");
    public static final String MSG_POPUP_4096 = getMessage("MSG_POPUP_4096");
    public static final String MSG_POPUP_512 = getMessage("MSG_POPUP_512");
    public static final String MSG_RUNTIME_INIT_ERROR = getMessage("MSG_RUNTIME_INIT_ERROR");
    public static final String MSG_SAVE_FROM_EXECUTION_THREAD = getMessage("MSG_SAVE_FROM_EXECUTION_THREAD");
    public static final String MSG_SAVE_NO_ROOT = getMessage("MSG_SAVE_NO_ROOT");
    public static final String MSG_SAVE_WHILE_RUNNING = getMessage("MSG_SAVE_WHILE_RUNNING");
    /**
     * One specifier for the byte count: String.format(MSG_SNAPSHOT_OUT_OF_MEMORY, 1048576) gives
     * "Not enough memory to cache the snapshot (1048576 bytes)".
     */
    public static final String MSG_SNAPSHOT_OUT_OF_MEMORY = getMessage("MSG_SNAPSHOT_OUT_OF_MEMORY");
    public static final String MSG_START_ERROR = getMessage("MSG_START_ERROR");
    public static final String MSG_STEP_FROM_EXECUTION_THREAD = getMessage("MSG_STEP_FROM_EXECUTION_THREAD");
    /**
     * Ends with a colon and no line break, so it serves as the header that the line-initial
     * MSG_PENDING texts follow.
     */
    public static final String MSG_TERMINATE_BASE = getMessage("MSG_TERMINATE_BASE");
    public static final String MSG_TITLE_DEFAULT = getMessage("MSG_TITLE_DEFAULT");
    public static final String MSG_TITLE_KIND_1 = getMessage("MSG_TITLE_KIND_1");
    public static final String MSG_TITLE_KIND_4 = getMessage("MSG_TITLE_KIND_4");
    public static final String MSG_UNKNOWN_SELECTION_MODE = getMessage("MSG_UNKNOWN_SELECTION_MODE");

    // EngineHelpers
    public static final String cannotOpenResourceFormat = getMessage("cannotOpenResourceFormat");
    /**
     * One specifier: String.format(causedByFormat, "x") gives "Caused by: x". CAUSE_SEPARATOR
     * holds similar words but starts with a line break and has no specifier.
     */
    public static final String causedByFormat = getMessage("causedByFormat");
    public static final String lookAndFeelError = getMessage("lookAndFeelError");
    public static final String modelErrorHeader = getMessage("modelErrorHeader");
    public static final String resourceNotFoundFormat = getMessage("resourceNotFoundFormat");
    /**
     * The explicit indexes swap the arguments: the group is passed first and the shape second, yet
     * the shape is printed first. String.format(shape2DIn3DGroupFormat, "g", "s") gives "2D shape
     * s cannot be in 3D group g".
     */
    public static final String shape2DIn3DGroupFormat = getMessage("shape2DIn3DGroupFormat");
    /**
     * Same argument order as the line above: String.format(shape3DIn2DGroupFormat, "g", "s") gives
     * "3D shape s cannot be in 2D group g".
     */
    public static final String shape3DIn2DGroupFormat = getMessage("shape3DIn2DGroupFormat");
    /**
     * Has a single plain specifier, for the shape only.
     */
    public static final String shape3DWithoutGroupFormat = getMessage("shape3DWithoutGroupFormat");

    // EngineObjectInputStream
    public static final String NO_ENGINE_IN_SNAPSHOT = getMessage("NO_ENGINE_IN_SNAPSHOT");
    public static final String CANNOT_READ_PRESENTABLE_DATA = getMessage("CANNOT_READ_PRESENTABLE_DATA");
    public static final String CANNOT_READ_CHILD_DATA = getMessage("CANNOT_READ_CHILD_DATA");
    /**
     * One specifier for the unexpected object, printed through its toString.
     */
    public static final String UNEXPECTED_SNAPSHOT_OBJECT = getMessage("UNEXPECTED_SNAPSHOT_OBJECT");

    // EventOriginator
    public static final String EVENT_ACTIVE_REST_PREFIX = getMessage("EVENT_ACTIVE_REST_PREFIX");
    /**
     * Starts with a colon and a space, so it reads as the tail of a name: "e" followed by it gives
     * "e: the event is already scheduled". EVENT_SCHEDULED_IN_PAST below starts the same way.
     */
    public static final String EVENT_ALREADY_SCHEDULED = getMessage("EVENT_ALREADY_SCHEDULED");
    /**
     * Starts with a space and carries its own brackets, while EVENT_ACTIVE_REST_PREFIX above opens
     * a bracket it does not close, leaving that to whatever text follows it.
     */
    public static final String EVENT_NOT_SCHEDULED = getMessage("EVENT_NOT_SCHEDULED");
    /**
     * Ends with "by " and a trailing space, so an amount appended directly reads "...scheduled in
     * the past by 2.0".
     */
    public static final String EVENT_SCHEDULED_IN_PAST = getMessage("EVENT_SCHEDULED_IN_PAST");

    // Experiment
    public static final String COMMAND_QUEUE_NAME = getMessage("COMMAND_QUEUE_NAME");
    public static final String MUTEX_QUEUE_NAME = getMessage("MUTEX_QUEUE_NAME");
    public static final String ROOT_LOAD_TOO_LATE = getMessage("ROOT_LOAD_TOO_LATE");
    /**
     * One specifier for the command, printed through its toString.
     */
    public static final String UNKNOWN_COMMAND = getMessage("UNKNOWN_COMMAND");

    // ExperimentCompareRuns
    public static final String COMPARE_RUNS_NAME = getMessage("COMPARE_RUNS_NAME");

    // ExperimentCustom
    public static final String ENGINE_SETUP_FAILED = getMessage("ENGINE_SETUP_FAILED");
    public static final String INVALID_EXPERIMENT_ARG = getMessage("INVALID_EXPERIMENT_ARG");
    /**
     * Has no specifier and a different key from MSG_LICENSE_REQUIRED, which carries different
     * words.
     */
    public static final String LICENSE_REQUIRED = getMessage("LICENSE_REQUIRED");
    public static final String UNSUPPORTED_RUN_MODE = getMessage("UNSUPPORTED_RUN_MODE");

    // ExperimentOptimization
    public static final String describedErrorFormat = getMessage("describedErrorFormat");
    public static final String errorAtIterationFormat = getMessage("errorAtIterationFormat");
    /**
     * Three parts fit describedErrorFormat above, which joins its arguments with line breaks:
     * String.format(describedErrorFormat, "X", errorHint, errorDocumentation) gives three lines,
     * "X", "Check the optimization settings." and "See the documentation for details.".
     */
    public static final String errorDocumentation = getMessage("errorDocumentation");
    public static final String errorHint = getMessage("errorHint");
    public static final String optimizationFailedFormat = getMessage("optimizationFailedFormat");
    public static final String optimizationTypeName = getMessage("optimizationTypeName");
    /**
     * One specifier for the iteration: String.format(pausedAtIterationFormat, 7) gives "Paused at
     * iteration 7".
     */
    public static final String pausedAtIterationFormat = getMessage("pausedAtIterationFormat");
    public static final String serializationUnsupported = getMessage("serializationUnsupported");

    // ExperimentParamVariation
    public static final String INVALID_CONFIDENCE_LEVEL = getMessage("INVALID_CONFIDENCE_LEVEL");
    /**
     * The bounds are written into the words, not passed as arguments, so the text carries no
     * specifier.
     */
    public static final String INVALID_RELATIVE_ERROR = getMessage("INVALID_RELATIVE_ERROR");
    public static final String INVALID_REPLICATIONS_RANGE = getMessage("INVALID_REPLICATIONS_RANGE");
    /**
     * Shares its single specifier with ITERATION_ENGINE_PAUSED below:
     * String.format(ITERATION_ENGINE_ERROR, 4) gives "Error in the engine of iteration 4".
     */
    public static final String ITERATION_ENGINE_ERROR = getMessage("ITERATION_ENGINE_ERROR");
    public static final String ITERATION_ENGINE_PAUSED = getMessage("ITERATION_ENGINE_PAUSED");
    public static final String PARAM_VARIATION_THREAD_NAME = getMessage("PARAM_VARIATION_THREAD_NAME");

    // ExperimentRunFast
    public static final String ERROR_DIALOG_TITLE = getMessage("ERROR_DIALOG_TITLE");

    // ExperimentSimulation
    public static final String START_ERROR = getMessage("START_ERROR");
    public static final String UNKNOWN_STATE = getMessage("UNKNOWN_STATE");

    // ExperimentTimeSettings
    public static final String unitDays = getMessage("unitDays");
    public static final String unitHours = getMessage("unitHours");
    public static final String unitMilliseconds = getMessage("unitMilliseconds");
    public static final String unitMinutes = getMessage("unitMinutes");
    /**
     * The unit names are plural and lowercase, ready to follow a number and a space: 3 then
     * unitHours reads "3 hours".
     */
    public static final String unitModelTime = getMessage("unitModelTime");
    public static final String unitMonths = getMessage("unitMonths");
    public static final String unitSeconds = getMessage("unitSeconds");
    public static final String unitWeeks = getMessage("unitWeeks");
    public static final String unitYears = getMessage("unitYears");

    // ExtAgentGISImpl
    public static final String ERROR_NEGATIVE_VELOCITY = getMessage("ERROR_NEGATIVE_VELOCITY");
    public static final String ERROR_NO_ENVIRONMENT = getMessage("ERROR_NO_ENVIRONMENT");
    /**
     * The current type comes first and the requested type second:
     * String.format(ERROR_SPACE_TYPE_ALREADY_SET, "A", "B") gives "The space type is already set
     * to A, cannot set it to B".
     */
    public static final String ERROR_SPACE_TYPE_ALREADY_SET = getMessage("ERROR_SPACE_TYPE_ALREADY_SET");
    public static final String HEADING_LABEL = getMessage("HEADING_LABEL");
    public static final String LATITUDE_LABEL = getMessage("LATITUDE_LABEL");
    public static final String LONGITUDE_LABEL = getMessage("LONGITUDE_LABEL");
    public static final String MOVEMENT_LABEL = getMessage("MOVEMENT_LABEL");
    /**
     * Two specifiers for the two coordinates: String.format(MOVING_TO_FORMAT, 1.5, 2.0) gives
     * "moving to (1.5, 2.0)".
     */
    public static final String MOVING_TO_FORMAT = getMessage("MOVING_TO_FORMAT");
    public static final String NOT_MOVING_TEXT = getMessage("NOT_MOVING_TEXT");
    /**
     * Begins with a space, so a number followed by it reads "3.0 m/s".
     */
    public static final String VELOCITY_UNITS = getMessage("VELOCITY_UNITS");

    // ExtSpaceImpl
    public static final String ERROR_INVALID_VALUE = getMessage("ERROR_INVALID_VALUE");
    public static final String ERROR_NO_TOP_LEVEL_PRESENTATION = getMessage("ERROR_NO_TOP_LEVEL_PRESENTATION");
    public static final String MOVEMENT_EVENT_NAME = getMessage("MOVEMENT_EVENT_NAME");

    // FileChooser
    public static final String approveText = getMessage("approveText");
    public static final String cancelText = getMessage("cancelText");
    /**
     * The text is wrapped in html tags, which Swing renders as HTML.
     * String.format(fileChooserHeaderFormat, fileChooserHeaderNote) gives "<html>Enter the file
     * name (the name is case sensitive)</html>", since the note brings its own leading space.
     */
    public static final String fileChooserHeaderFormat = getMessage("fileChooserHeaderFormat");
    public static final String fileChooserHeaderNote = getMessage("fileChooserHeaderNote");
    public static final String fileChooserInvalidPath = getMessage("fileChooserInvalidPath");
    public static final String fileChooserOpenButton = getMessage("fileChooserOpenButton");
    public static final String fileChooserOpenTitle = getMessage("fileChooserOpenTitle");
    public static final String fileChooserPathLabel = getMessage("fileChooserPathLabel");
    public static final String fileChooserSaveButton = getMessage("fileChooserSaveButton");
    public static final String fileChooserSaveTitle = getMessage("fileChooserSaveTitle");

    // FlowchartBlock
    public static final String blockRemoveNotSupported = getMessage("blockRemoveNotSupported");
    public static final String blockSuspendResumeNotSupported = getMessage("blockSuspendResumeNotSupported");

    // FlowchartMappedPort
    public static final String mappedPortAlreadyMapped = getMessage("mappedPortAlreadyMapped");
    /**
     * Two specifiers, the owner then the port: String.format(mappedPortNotFlowchartPort, "a", "p")
     * gives "a: port p is not a flowchart port".
     */
    public static final String mappedPortNotFlowchartPort = getMessage("mappedPortNotFlowchartPort");

    // GISEnvironmentExtension
    public static final String GIS_SPACE_DESCRIPTION = getMessage("GIS_SPACE_DESCRIPTION");
    public static final String NEGATIVE_CONNECTION_RANGE = getMessage("NEGATIVE_CONNECTION_RANGE");
    /**
     * One specifier inside the parentheses: String.format(NETWORK_ALL_IN_RANGE_FORMAT, 50) gives
     * "All in range (50)".
     */
    public static final String NETWORK_ALL_IN_RANGE_FORMAT = getMessage("NETWORK_ALL_IN_RANGE_FORMAT");
    /**
     * Begins with a space, so a number followed by it reads "50 range".
     */
    public static final String NETWORK_RANGE_SUFFIX = getMessage("NETWORK_RANGE_SUFFIX");
    public static final String NULL_GIS_MAP = getMessage("NULL_GIS_MAP");

    // HelpLinkListener
    public static final String closeButtonText = getMessage("closeButtonText");
    public static final String helpDialogHeader = getMessage("helpDialogHeader");
    public static final String helpDialogTitle = getMessage("helpDialogTitle");
    public static final String openWebSiteErrorTitle = getMessage("openWebSiteErrorTitle");

    // Histogram
    public static final String MISMATCHED_LEGEND_COUNT = getMessage("MISMATCHED_LEGEND_COUNT");
    public static final String NULL_HISTOGRAM_DATA = getMessage("NULL_HISTOGRAM_DATA");

    // HistogramData
    public static final String cdfHeader = getMessage("cdfHeader");
    /**
     * One specifier for the count: String.format(expectedColumnsFormat, 4) gives "4 columns
     * expected".
     */
    public static final String expectedColumnsFormat = getMessage("expectedColumnsFormat");
    public static final String fromHeader = getMessage("fromHeader");
    public static final String pdfHeader = getMessage("pdfHeader");
    public static final String toHeader = getMessage("toHeader");

    // HistogramSimpleData
    public static final String invalidRangeMessage = getMessage("invalidRangeMessage");
    public static final String nanValueMessage = getMessage("nanValueMessage");
    public static final String rangeTypeMismatch = getMessage("rangeTypeMismatch");

    // HistogramSmartData
    public static final String emptyRowWarning = getMessage("emptyRowWarning");
    public static final String intervalCountMismatch = getMessage("intervalCountMismatch");
    public static final String intervalWidthMismatch = getMessage("intervalWidthMismatch");
    /**
     * One specifier for the value: String.format(outOfRangeFormat, 12.5) gives "The value is out
     * of range: 12.5".
     */
    public static final String outOfRangeFormat = getMessage("outOfRangeFormat");
    public static final String rangeTypeMismatchFormat = getMessage("rangeTypeMismatchFormat");
    public static final String unexpectedHeaderFormat = getMessage("unexpectedHeaderFormat");

    // HyperArray
    public static final String indexNotInDimension = getMessage("indexNotInDimension");
    public static final String wrongNumberOfIndexes = getMessage("wrongNumberOfIndexes");

    // ImageDialog
    public static final String aboutTextFormat = getMessage("aboutTextFormat");
    /**
     * The text is a bare specifier, so formatting with one argument just gives that argument's
     * text.
     */
    public static final String architectureFormat = getMessage("architectureFormat");
    /**
     * String.format(javaVersionFormat, "X") gives "Java X".
     */
    public static final String javaVersionFormat = getMessage("javaVersionFormat");
    public static final String systemInfoDialogTitle = getMessage("systemInfoDialogTitle");

    // Launcher
    public static final String jreWarning = getMessage("jreWarning");
    /**
     * jreWarning joins two parts with one space: String.format(jreWarning, jreWarningPart1,
     * jreWarningPart2) gives "This Java version is not supported. Please use a supported Java
     * version.".
     */
    public static final String jreWarningPart1 = getMessage("jreWarningPart1");
    public static final String jreWarningPart2 = getMessage("jreWarningPart2");
    public static final String notExperimentClass = getMessage("notExperimentClass");
    public static final String optionsActionName = getMessage("optionsActionName");
    public static final String usingExperimentClass = getMessage("usingExperimentClass");

    // LayoutType
    public static final String layoutArrangedName = getMessage("layoutArrangedName");
    public static final String layoutRandomName = getMessage("layoutRandomName");
    public static final String layoutRingName = getMessage("layoutRingName");
    public static final String layoutSpringMassName = getMessage("layoutSpringMassName");
    public static final String layoutUserDefinedName = getMessage("layoutUserDefinedName");

    // LengthUnits
    public static final String centimeterLongName = getMessage("centimeterLongName");
    /**
     * The short unit names carry no leading space, unlike kilometerUnit and meterUnit of
     * SharedUtils below, which start with one.
     */
    public static final String centimeterShortName = getMessage("centimeterShortName");
    public static final String footLongName = getMessage("footLongName");
    public static final String footShortName = getMessage("footShortName");
    public static final String inchLongName = getMessage("inchLongName");
    public static final String inchShortName = getMessage("inchShortName");
    public static final String kilometerLongName = getMessage("kilometerLongName");
    public static final String kilometerShortName = getMessage("kilometerShortName");
    public static final String meterLongName = getMessage("meterLongName");
    public static final String meterShortName = getMessage("meterShortName");
    public static final String mileLongName = getMessage("mileLongName");
    public static final String mileShortName = getMessage("mileShortName");

    // LinkToAgentCollectionImpl
    public static final String nullRecipientError = getMessage("nullRecipientError");

    // LinkToAgentImpl
    public static final String connectToSelfError = getMessage("connectToSelfError");

    // LocaleSettings
    public static final String languageEnglish = getMessage("languageEnglish");
    public static final String languageGerman = getMessage("languageGerman");
    public static final String languageItalian = getMessage("languageItalian");
    public static final String languagePortugueseBrazil = getMessage("languagePortugueseBrazil");
    public static final String languageRussian = getMessage("languageRussian");

    // LocaleSettingsPanel
    public static final String DEFAULT_LOCALE_NAME = getMessage("DEFAULT_LOCALE_NAME");
    public static final String LOCALE_LABEL = getMessage("LOCALE_LABEL");
    public static final String LOCALE_PANEL_TITLE = getMessage("LOCALE_PANEL_TITLE");

    // MarkupSegment
    public static final String SEGMENT_ALREADY_INITIALIZED = getMessage("SEGMENT_ALREADY_INITIALIZED");
    public static final String SEGMENT_NOT_INITIALIZED = getMessage("SEGMENT_NOT_INITIALIZED");

    // MarkupShape
    public static final String DRAW_MODE_ALREADY_SET = getMessage("DRAW_MODE_ALREADY_SET");
    public static final String MARKUP_ALREADY_INITIALIZED = getMessage("MARKUP_ALREADY_INITIALIZED");
    public static final String MARKUP_NOT_INITIALIZED = getMessage("MARKUP_NOT_INITIALIZED");
    /**
     * Holds slightly different words from MARKUP_NOT_INITIALIZED just above; the two are separate
     * keys.
     */
    public static final String MARKUP_UNINITIALIZED = getMessage("MARKUP_UNINITIALIZED");

    // MarkupShape3D
    public static final String NO_PRESENTABLE = getMessage("NO_PRESENTABLE");

    // MenuChooser
    public static final String chooseEntryTitle = getMessage("chooseEntryTitle");

    // ModifierKeysPanel
    public static final String NO_MODIFIER_ERROR = getMessage("NO_MODIFIER_ERROR");
    public static final String ROTATION_3D_MODE_LABEL = getMessage("ROTATION_3D_MODE_LABEL");
    public static final String ROTATION_3D_MODIFIER_LABEL = getMessage("ROTATION_3D_MODIFIER_LABEL");
    public static final String ROTATION_3D_PANEL_TITLE = getMessage("ROTATION_3D_PANEL_TITLE");

    // NamedComponent
    public static final String COMPONENT_DESTROYED = getMessage("COMPONENT_DESTROYED");

    // NetworkMarkupElement
    public static final String NO_OWNER = getMessage("NO_OWNER");

    // NetworkType
    public static final String networkAllInRangeName = getMessage("networkAllInRangeName");
    public static final String networkRandomName = getMessage("networkRandomName");
    public static final String networkRingLatticeName = getMessage("networkRingLatticeName");
    public static final String networkScaleFreeName = getMessage("networkScaleFreeName");
    public static final String networkSmallWorldName = getMessage("networkSmallWorldName");
    public static final String networkUserDefinedName = getMessage("networkUserDefinedName");

    // OptionsDialogs
    public static final String OPTIONS_CHANGED_MESSAGE = getMessage("OPTIONS_CHANGED_MESSAGE");
    public static final String OPTIONS_DIALOG_TITLE = getMessage("OPTIONS_DIALOG_TITLE");

    // OptionsHandler
    public static final String optionErrorFormat = getMessage("optionErrorFormat");

    // PalletRack
    public static final String AISLE_PATH_TOO_FAR_FROM_CELL = getMessage("AISLE_PATH_TOO_FAR_FROM_CELL");
    /**
     * Quotes around the first specifier stay in the output: String.format(INVALID_ARGUMENT_VALUE,
     * "depth", -1) gives "Invalid value of argument 'depth': -1".
     */
    public static final String INVALID_ARGUMENT_VALUE = getMessage("INVALID_ARGUMENT_VALUE");
    public static final String NO_AISLE_PATH_NEAR_CELL = getMessage("NO_AISLE_PATH_NEAR_CELL");
    public static final String PALLET_RACK_NOT_CONNECTED = getMessage("PALLET_RACK_NOT_CONNECTED");

    // Pathway
    public static final String NO_SEGMENTS = getMessage("NO_SEGMENTS");
    /**
     * Has no specifier, so the path is not named in the text.
     */
    public static final String SEGMENTS_LOCKED = getMessage("SEGMENTS_LOCKED");

    // PedFlowStatistics
    public static final String DATA_SOURCE_ALREADY_SET = getMessage("DATA_SOURCE_ALREADY_SET");

    // Plot
    public static final String INVALID_FIXED_X_RANGE = getMessage("INVALID_FIXED_X_RANGE");
    public static final String INVALID_FIXED_Y_RANGE = getMessage("INVALID_FIXED_Y_RANGE");
    public static final String UNSUPPORTED_X_SCALE_TYPE = getMessage("UNSUPPORTED_X_SCALE_TYPE");
    /**
     * Same pattern as the X text above, with one specifier for the scale type.
     */
    public static final String UNSUPPORTED_Y_SCALE_TYPE = getMessage("UNSUPPORTED_Y_SCALE_TYPE");

    // PolygonalNode
    public static final String INVALID_PARAMETER = getMessage("INVALID_PARAMETER");

    // Presentable
    public static final String checkFailedMessage = getMessage("checkFailedMessage");
    /**
     * The hash sign before the second specifier is a literal character, not a format flag:
     * String.format(embeddedObjectMissingMessage, "truck", 3) gives "Embedded object truck (#3) is
     * missing".
     */
    public static final String embeddedObjectMissingMessage = getMessage("embeddedObjectMissingMessage");
    public static final String unsupportedShapeMessage = getMessage("unsupportedShapeMessage");

    // PresentableObjectWriter
    public static final String customDataWriteErrorFormat = getMessage("customDataWriteErrorFormat");

    // Presentation
    public static final String ADAPTIVE_FRAME_RATE_UNAVAILABLE = getMessage("ADAPTIVE_FRAME_RATE_UNAVAILABLE");
    public static final String APPLET_CONTAINER_REQUIRED = getMessage("APPLET_CONTAINER_REQUIRED");
    public static final String APPLICATION_CONTAINER_NOT_NULL = getMessage("APPLICATION_CONTAINER_NOT_NULL");
    public static final String BLOCKING_COMMAND_QUEUES = getMessage("BLOCKING_COMMAND_QUEUES");
    /**
     * Starts with a line break, so appended after one message it puts "Caused by: " and the next
     * text on a new line.
     */
    public static final String CAUSE_SEPARATOR = getMessage("CAUSE_SEPARATOR");
    public static final String CLOSING_PRESENTATION = getMessage("CLOSING_PRESENTATION");
    public static final String CLOSING_WINDOW = getMessage("CLOSING_WINDOW");
    public static final String COMPONENT_CONTAINER_NULL = getMessage("COMPONENT_CONTAINER_NULL");
    public static final String CONSTRUCTOR_CALLER_INVALID = getMessage("CONSTRUCTOR_CALLER_INVALID");
    public static final String DATA_FILE_DESCRIPTION = getMessage("DATA_FILE_DESCRIPTION");
    public static final String DESTROYING_MODEL = getMessage("DESTROYING_MODEL");
    public static final String DIALOG_TITLE = getMessage("DIALOG_TITLE");
    public static final String ERROR_TITLE = getMessage("ERROR_TITLE");
    public static final String EXIT_IMMEDIATELY = getMessage("EXIT_IMMEDIATELY");
    public static final String EXPORTING_CSV_PROGRESS = getMessage("EXPORTING_CSV_PROGRESS");
    public static final String EXPORT_CSV_CHOOSER_TITLE = getMessage("EXPORT_CSV_CHOOSER_TITLE");
    public static final String FEATURE_NOT_AVAILABLE = getMessage("FEATURE_NOT_AVAILABLE");
    public static final String FEATURE_NOT_AVAILABLE_TITLE = getMessage("FEATURE_NOT_AVAILABLE_TITLE");
    public static final String FILE_EXISTS_CONFIRMATION = getMessage("FILE_EXISTS_CONFIRMATION");
    /**
     * Starts with a line break, so appended to an error it adds the hint as a separate line.
     */
    public static final String FILE_NOT_FOUND_HINT = getMessage("FILE_NOT_FOUND_HINT");
    public static final String FINISHING_WRITE = getMessage("FINISHING_WRITE");
    public static final String FRAME_MANAGER_NOT_AVAILABLE = getMessage("FRAME_MANAGER_NOT_AVAILABLE");
    /**
     * Kept as an ordinary message, so a bundle for another locale can replace it like any other
     * text.
     */
    public static final String HOME_PAGE_URL = getMessage("HOME_PAGE_URL");
    /**
     * Ends in a space and has no specifier, so the address is appended to it rather than formatted
     * into it.
     */
    public static final String INVALID_URL = getMessage("INVALID_URL");
    public static final String LOADING_SNAPSHOT_PROGRESS = getMessage("LOADING_SNAPSHOT_PROGRESS");
    public static final String LOAD_FAILED_FORMAT = getMessage("LOAD_FAILED_FORMAT");
    /**
     * LOAD_FAILED_HINT starts with a line break: String.format(LOAD_FAILED_FORMAT, "f") followed
     * by it gives "Cannot load: f" with the hint on the next line.
     */
    public static final String LOAD_FAILED_HINT = getMessage("LOAD_FAILED_HINT");
    public static final String LOAD_SNAPSHOT_CHOOSER_TITLE = getMessage("LOAD_SNAPSHOT_CHOOSER_TITLE");
    public static final String MODEL_LOCK_HELD = getMessage("MODEL_LOCK_HELD");
    /**
     * One specifier for the class name: String.format(NOT_SERIALIZABLE_CLASS_FORMAT, "A") gives
     * "Class A is not serializable".
     */
    public static final String NOT_SERIALIZABLE_CLASS_FORMAT = getMessage("NOT_SERIALIZABLE_CLASS_FORMAT");
    public static final String NOT_SERIALIZABLE_MODEL_CLASS_FORMAT = getMessage("NOT_SERIALIZABLE_MODEL_CLASS_FORMAT");
    public static final String NULL_LISTENER = getMessage("NULL_LISTENER");
    public static final String SAVE_MODEL_CHOOSER_TITLE = getMessage("SAVE_MODEL_CHOOSER_TITLE");
    public static final String SAVE_SNAPSHOT_CHOOSER_TITLE = getMessage("SAVE_SNAPSHOT_CHOOSER_TITLE");
    public static final String SAVING_MODEL_PROGRESS = getMessage("SAVING_MODEL_PROGRESS");
    public static final String SAVING_SNAPSHOT_PROGRESS = getMessage("SAVING_SNAPSHOT_PROGRESS");
    public static final String SNAPSHOTS_NOT_SUPPORTED = getMessage("SNAPSHOTS_NOT_SUPPORTED");
    public static final String SNAPSHOT_ERROR_FORMAT = getMessage("SNAPSHOT_ERROR_FORMAT");
    public static final String SNAPSHOT_FILE_DESCRIPTION = getMessage("SNAPSHOT_FILE_DESCRIPTION");
    public static final String STOPPING_MODEL = getMessage("STOPPING_MODEL");
    public static final String UNSUPPORTED_MODE = getMessage("UNSUPPORTED_MODE");
    /**
     * The saved version comes first and the current one second:
     * String.format(VERSION_MISMATCH_FORMAT, "A", "B") gives "The file was saved by version A, the
     * current version is B. Continue?".
     */
    public static final String VERSION_MISMATCH_FORMAT = getMessage("VERSION_MISMATCH_FORMAT");
    public static final String VERSION_MISMATCH_TITLE = getMessage("VERSION_MISMATCH_TITLE");
    /**
     * One specifier: String.format(WRITTEN_MEGABYTES_FORMAT, 12) gives "12 MB written".
     */
    public static final String WRITTEN_MEGABYTES_FORMAT = getMessage("WRITTEN_MEGABYTES_FORMAT");

    // ProgressDialog
    public static final String elapsedTime = getMessage("elapsedTime");

    // ProgressOverlay
    public static final String defaultJobMessage = getMessage("defaultJobMessage");

    // RandomDelayThread
    public static final String internalErrorMessage = getMessage("internalErrorMessage");

    // RandomDistributionEntity
    public static final String suffix = getMessage("suffix");

    // RenderFactory
    public static final String rendererUnavailable = getMessage("rendererUnavailable");

    // RootModelExtension
    public static final String NOT_ROOT_AGENT = getMessage("NOT_ROOT_AGENT");

    // RootPopulation
    public static final String ROOT_POPULATION_ENVIRONMENT_CHANGE = getMessage("ROOT_POPULATION_ENVIRONMENT_CHANGE");

    // RunControlPopupMenu
    public static final String calendarDisabledToolTip = getMessage("calendarDisabledToolTip");
    public static final String calendarToggleToolTip = getMessage("calendarToggleToolTip");
    /**
     * The run control captions end with a colon and no trailing space, unlike the labels of the
     * agent texts, so a layout has to supply its own gap.
     */
    public static final String dateCaption = getMessage("dateCaption");
    public static final String dateHint = getMessage("dateHint");
    public static final String forToolTip = getMessage("forToolTip");
    public static final String pauseAtText = getMessage("pauseAtText");
    public static final String pauseInText = getMessage("pauseInText");
    public static final String pauseText = getMessage("pauseText");
    public static final String runForText = getMessage("runForText");
    public static final String runText = getMessage("runText");
    public static final String runUntilText = getMessage("runUntilText");
    public static final String timeCaption = getMessage("timeCaption");
    public static final String timeHint = getMessage("timeHint");
    public static final String untilToolTip = getMessage("untilToolTip");

    // SceneRenderer
    public static final String CLASS_NOT_FOUND = getMessage("CLASS_NOT_FOUND");
    /**
     * One specifier for the file: String.format(MISSING_FILE_FORMAT, "a.png") gives "File not
     * found: a.png".
     */
    public static final String MISSING_FILE_FORMAT = getMessage("MISSING_FILE_FORMAT");

    // SDUtilities
    public static final String tableFunctionNotLinear = getMessage("tableFunctionNotLinear");
    public static final String tableFunctionNotNearest = getMessage("tableFunctionNotNearest");

    // SerialExecutor
    public static final String nullIdleModeMessage = getMessage("nullIdleModeMessage");
    /**
     * One specifier for the worker: String.format(workerErrorFormat, 2) gives "Error in worker
     * thread 2".
     */
    public static final String workerErrorFormat = getMessage("workerErrorFormat");

    // ServiceBase
    public static final String MIXED_SERVICE_TYPES = getMessage("MIXED_SERVICE_TYPES");
    /**
     * Has no specifier; MIXED_SERVICE_TYPES just above takes two, one for each type.
     */
    public static final String NO_SERVICES = getMessage("NO_SERVICES");

    // ServiceLine
    public static final String LINE_LENGTH_NOT_POSITIVE = getMessage("LINE_LENGTH_NOT_POSITIVE");

    // ServiceWArea
    public static final String PARAMETER_NOT_SET = getMessage("PARAMETER_NOT_SET");

    // ServiceWLine
    public static final String CUSTOM_SELECT_QUEUE_NOT_OVERRIDDEN = getMessage("CUSTOM_SELECT_QUEUE_NOT_OVERRIDDEN");
    /**
     * Same text as NULL_PARAMETER of AgentList, under its own key.
     */
    public static final String PARAMETER_IS_NULL = getMessage("PARAMETER_IS_NULL");
    public static final String QUEUE_PRIORITY_NOT_OVERRIDDEN = getMessage("QUEUE_PRIORITY_NOT_OVERRIDDEN");
    public static final String REVERSE_QUEUES_MISSING = getMessage("REVERSE_QUEUES_MISSING");
    public static final String REVERSE_QUEUES_REQUIRE_LINEAR_TYPE = getMessage("REVERSE_QUEUES_REQUIRE_LINEAR_TYPE");
    public static final String SERVICE_LINES_REQUIRE_LINEAR_TYPE = getMessage("SERVICE_LINES_REQUIRE_LINEAR_TYPE");
    public static final String SERVICE_POINTS_REQUIRE_POINT_TYPE = getMessage("SERVICE_POINTS_REQUIRE_POINT_TYPE");

    // Shape
    public static final String CLONE_FAILED_FORMAT = getMessage("CLONE_FAILED_FORMAT");
    public static final String NO_PRESENTABLE_MESSAGE = getMessage("NO_PRESENTABLE_MESSAGE");
    /**
     * The angle brackets are part of this text. The fallback stub also answers in angle brackets,
     * but with the key name, so it would give "<UNKNOWN_SHAPE_NAME>" here instead of "<unknown
     * name>".
     */
    public static final String UNKNOWN_SHAPE_NAME = getMessage("UNKNOWN_SHAPE_NAME");

    // Shape3D
    public static final String DRAW_MODE_CHANGE_FORMAT = getMessage("DRAW_MODE_CHANGE_FORMAT");
    /**
     * One specifier inside quotes: String.format(NULL_ARGUMENT_FORMAT, "x") gives "Argument 'x' is
     * null".
     */
    public static final String NULL_ARGUMENT_FORMAT = getMessage("NULL_ARGUMENT_FORMAT");
    public static final String SHAPE_NOT_2D_MESSAGE = getMessage("SHAPE_NOT_2D_MESSAGE");
    public static final String SHAPE_NOT_3D_MESSAGE = getMessage("SHAPE_NOT_3D_MESSAGE");
    /**
     * Two specifiers, the shape then the owner: String.format(SHAPE_WITHOUT_OWNER_FORMAT, "s",
     * "o") gives "s has no owner: o".
     */
    public static final String SHAPE_WITHOUT_OWNER_FORMAT = getMessage("SHAPE_WITHOUT_OWNER_FORMAT");

    // Shape3DObject
    public static final String NULL_AXIS_ORDER = getMessage("NULL_AXIS_ORDER");

    // ShapeCAD
    public static final String LAYER_ARRAYS_INVALID = getMessage("LAYER_ARRAYS_INVALID");
    /**
     * One specifier for the layer: String.format(LAYER_NOT_FOUND_FORMAT, "roads") gives "Layer not
     * found: roads".
     */
    public static final String LAYER_NOT_FOUND_FORMAT = getMessage("LAYER_NOT_FOUND_FORMAT");
    public static final String SHAPE_UNAVAILABLE_FORMAT = getMessage("SHAPE_UNAVAILABLE_FORMAT");

    // ShapeComboBox
    public static final String CONTROL_UNAVAILABLE = getMessage("CONTROL_UNAVAILABLE");
    public static final String INVALID_ITEM_VALUE = getMessage("INVALID_ITEM_VALUE");
    /**
     * The rejected type comes first and the valid ones second, the same layout as
     * UNSUPPORTED_VALUE_TYPE of the slider.
     */
    public static final String INVALID_VALUE_TYPE = getMessage("INVALID_VALUE_TYPE");
    public static final String VALUE_CONVERSION_ERROR = getMessage("VALUE_CONVERSION_ERROR");

    // ShapeControl
    public static final String COPY_NOT_SUPPORTED = getMessage("COPY_NOT_SUPPORTED");

    // ShapeControlManager
    public static final String UNSUPPORTED_SHAPE_TYPE = getMessage("UNSUPPORTED_SHAPE_TYPE");

    // ShapeDrawMode
    public static final String INCOMPATIBLE_DRAW_MODES = getMessage("INCOMPATIBLE_DRAW_MODES");

    // ShapeEmbeddedObjectPresentation
    public static final String CLONE_WITH_GROUP_OPERATION = getMessage("CLONE_WITH_GROUP_OPERATION");
    /**
     * Takes the operation as its one specifier, unlike UNSUPPORTED_OPERATION, which has none:
     * String.format(UNSUPPORTED_OPERATION_FORMAT, CLONE_WITH_GROUP_OPERATION) gives "Unsupported
     * operation: clone with group".
     */
    public static final String UNSUPPORTED_OPERATION_FORMAT = getMessage("UNSUPPORTED_OPERATION_FORMAT");

    // ShapeFileChooser
    public static final String CONTROL_NOT_AVAILABLE_FORMAT = getMessage("CONTROL_NOT_AVAILABLE_FORMAT");

    // ShapeGISMap
    public static final String EMPTY_LAYERS = getMessage("EMPTY_LAYERS");
    public static final String LAYER_ALREADY_ATTACHED = getMessage("LAYER_ALREADY_ATTACHED");
    public static final String LAYER_NOT_LOADED = getMessage("LAYER_NOT_LOADED");
    public static final String NULL_LAYERS = getMessage("NULL_LAYERS");
    public static final String UNSUPPORTED_MODEL_MODE = getMessage("UNSUPPORTED_MODEL_MODE");
    /**
     * The expected extension comes first and the file second: String.format(WRONG_FILE_EXTENSION,
     * ".shp", "a.txt") gives "Wrong file extension, .shp expected: a.txt".
     */
    public static final String WRONG_FILE_EXTENSION = getMessage("WRONG_FILE_EXTENSION");

    // ShapeLineFill
    public static final String NEGATIVE_LINE_WIDTH = getMessage("NEGATIVE_LINE_WIDTH");

    // ShapeListBox
    public static final String CLASS_CHECK_FAILED_FORMAT = getMessage("CLASS_CHECK_FAILED_FORMAT");

    // ShapeProgressBar
    public static final String CONTROL_NOT_AVAILABLE = getMessage("CONTROL_NOT_AVAILABLE");

    // ShapeScale
    public static final String ARGUMENT_IS_NULL = getMessage("ARGUMENT_IS_NULL");

    // ShapeSlider
    public static final String INVALID_RANGE = getMessage("INVALID_RANGE");
    /**
     * Two specifiers, the rejected type then the valid values:
     * String.format(UNSUPPORTED_VALUE_TYPE, "A", "B, C") gives "Unsupported value type: A. Valid
     * values: B, C".
     */
    public static final String UNSUPPORTED_VALUE_TYPE = getMessage("UNSUPPORTED_VALUE_TYPE");

    // ShapeText
    public static final String DEFAULT_TEXT = getMessage("DEFAULT_TEXT");

    // ShapeTextField
    public static final String CANNOT_PARSE_VALUE = getMessage("CANNOT_PARSE_VALUE");
    /**
     * One specifier for the field name: String.format(NOT_NUMERIC_FIELD, "f") gives "f is not a
     * numeric field".
     */
    public static final String NOT_NUMERIC_FIELD = getMessage("NOT_NUMERIC_FIELD");

    // ShapeTopLevelPresentationGroup
    public static final String CANNOT_SET_GROUP = getMessage("CANNOT_SET_GROUP");
    public static final String OWNER_REQUIRES_AGENT = getMessage("OWNER_REQUIRES_AGENT");

    // ShapeWindow3D
    public static final String NAVIGATION_MODE_NULL = getMessage("NAVIGATION_MODE_NULL");
    public static final String RENDERER_NOT_AVAILABLE = getMessage("RENDERER_NOT_AVAILABLE");
    public static final String WINDOW_3D_CAPTION = getMessage("WINDOW_3D_CAPTION");

    // ShapeWindowNavigator
    public static final String CAMERAS = getMessage("CAMERAS");
    public static final String CAMERAS_DISABLED_TOOLTIP = getMessage("CAMERAS_DISABLED_TOOLTIP");
    public static final String CAMERA_SWITCH = getMessage("CAMERA_SWITCH");
    public static final String COPY_CAMERA = getMessage("COPY_CAMERA");
    public static final String COPY_CAMERA_TOOLTIP = getMessage("COPY_CAMERA_TOOLTIP");

    // SharedUtils
    public static final String kilometerUnit = getMessage("kilometerUnit");
    /**
     * Both unit texts begin with a space, so a distance followed by one reads "2.5 km".
     */
    public static final String meterUnit = getMessage("meterUnit");

    // SnapshotEventListener
    public static final String ATTACH_LISTENER_ERROR = getMessage("ATTACH_LISTENER_ERROR");

    // SpaceType
    public static final String continuousSpace = getMessage("continuousSpace");
    public static final String discreteSpace = getMessage("discreteSpace");
    public static final String gisSpace = getMessage("gisSpace");

    // StackChart
    public static final String INVALID_MAXIMUM_SCALE = getMessage("INVALID_MAXIMUM_SCALE");
    public static final String UNSUPPORTED_BAR_DIRECTION = getMessage("UNSUPPORTED_BAR_DIRECTION");
    /**
     * One specifier for the scale type, printed through its toString.
     */
    public static final String UNSUPPORTED_STACK_SCALE_TYPE = getMessage("UNSUPPORTED_STACK_SCALE_TYPE");

    // StartupDialogTask
    public static final String waitMessage = getMessage("waitMessage");

    // Statechart
    public static final String activeStateLabel = getMessage("activeStateLabel");
    public static final String activeTransitionsLabel = getMessage("activeTransitionsLabel");
    public static final String pendingEventsLabel = getMessage("pendingEventsLabel");
    /**
     * Starts with a colon and a space, so it reads as the tail of a name: "sc" followed by it
     * gives "sc: the statechart is already started".
     */
    public static final String statechartAlreadyStarted = getMessage("statechartAlreadyStarted");

    // StatisticsContinuous
    public static final String integralText = getMessage("integralText");
    /**
     * The new time comes first and the earlier time second: String.format(timeBackwardError, 4.0,
     * 5.0) gives "Time cannot go backward: 4.0 is before 5.0".
     */
    public static final String timeBackwardError = getMessage("timeBackwardError");

    // StatisticsDiscrete
    public static final String countText = getMessage("countText");
    public static final String deviationText = getMessage("deviationText");
    public static final String maxText = getMessage("maxText");
    public static final String meanConfidenceText = getMessage("meanConfidenceText");
    public static final String meanText = getMessage("meanText");
    public static final String minText = getMessage("minText");
    /**
     * One specifier for the sample, which %s prints for a NaN double as "NaN".
     */
    public static final String nanSampleError = getMessage("nanSampleError");
    public static final String sumText = getMessage("sumText");

    // StatusBar
    public static final String CONTINUOUS_TOOLTIP = getMessage("CONTINUOUS_TOOLTIP");
    public static final String CUSTOMIZE_STATUS_BAR_TOOLTIP = getMessage("CUSTOMIZE_STATUS_BAR_TOOLTIP");
    public static final String DATE_LABEL = getMessage("DATE_LABEL");
    public static final String DATE_MENU_ITEM = getMessage("DATE_MENU_ITEM");
    public static final String DATE_TOOLTIP = getMessage("DATE_TOOLTIP");
    public static final String DISCRETE_TOOLTIP = getMessage("DISCRETE_TOOLTIP");
    public static final String EPS_LABEL = getMessage("EPS_LABEL");
    public static final String EPS_MENU_ITEM = getMessage("EPS_MENU_ITEM");
    public static final String EPS_TOOLTIP = getMessage("EPS_TOOLTIP");
    public static final String EXPERIMENT_LABEL = getMessage("EXPERIMENT_LABEL");
    public static final String EXPERIMENT_MENU_ITEM = getMessage("EXPERIMENT_MENU_ITEM");
    public static final String EXPERIMENT_PROGRESS_TOOLTIP = getMessage("EXPERIMENT_PROGRESS_TOOLTIP");
    /**
     * Only a question mark, with no specifier, like SIMULATION_PROGRESS_UNKNOWN below.
     */
    public static final String EXPERIMENT_PROGRESS_UNKNOWN = getMessage("EXPERIMENT_PROGRESS_UNKNOWN");
    /**
     * Not a String.format text but a number pattern in DecimalFormat syntax: one digit after the
     * point, so 12.34 formats as "12.3" and 0.05 as "0.0", since DecimalFormat rounds half to
     * even.
     */
    public static final String FPS_FORMAT = getMessage("FPS_FORMAT");
    public static final String FPS_LABEL = getMessage("FPS_LABEL");
    public static final String FPS_MENU_ITEM = getMessage("FPS_MENU_ITEM");
    public static final String FPS_TOOLTIP = getMessage("FPS_TOOLTIP");
    public static final String GC_TOOLTIP = getMessage("GC_TOOLTIP");
    public static final String MEMORY_LABEL = getMessage("MEMORY_LABEL");
    public static final String MEMORY_MENU_ITEM = getMessage("MEMORY_MENU_ITEM");
    public static final String MEMORY_TOOLTIP = getMessage("MEMORY_TOOLTIP");
    /**
     * Two specifiers, the used amount then the total: String.format(MEMORY_USAGE_FORMAT, 300,
     * 1024) gives "300 of 1024 MB used".
     */
    public static final String MEMORY_USAGE_FORMAT = getMessage("MEMORY_USAGE_FORMAT");
    public static final String PARALLEL_SIMULATIONS_LABEL = getMessage("PARALLEL_SIMULATIONS_LABEL");
    public static final String REAL_TIME_TOOLTIP = getMessage("REAL_TIME_TOOLTIP");
    public static final String RUN_COUNT_TOOLTIP = getMessage("RUN_COUNT_TOOLTIP");
    /**
     * The same DecimalFormat pattern as FPS_FORMAT, under its own key.
     */
    public static final String SECONDS_FORMAT = getMessage("SECONDS_FORMAT");
    public static final String SECONDS_MENU_ITEM = getMessage("SECONDS_MENU_ITEM");
    public static final String SECONDS_TOOLTIP = getMessage("SECONDS_TOOLTIP");
    public static final String SIMULATION_LABEL = getMessage("SIMULATION_LABEL");
    public static final String SIMULATION_MENU_ITEM = getMessage("SIMULATION_MENU_ITEM");
    public static final String SIMULATION_PROGRESS_TOOLTIP = getMessage("SIMULATION_PROGRESS_TOOLTIP");
    public static final String SIMULATION_PROGRESS_UNKNOWN = getMessage("SIMULATION_PROGRESS_UNKNOWN");
    public static final String STATE_ERROR = getMessage("STATE_ERROR");
    public static final String STATE_FINISHED = getMessage("STATE_FINISHED");
    public static final String STATE_IDLE = getMessage("STATE_IDLE");
    public static final String STATE_PAUSED = getMessage("STATE_PAUSED");
    public static final String STATE_PLEASE_WAIT = getMessage("STATE_PLEASE_WAIT");
    public static final String STATE_RUNNING = getMessage("STATE_RUNNING");
    public static final String STATE_TOOLTIP = getMessage("STATE_TOOLTIP");
    public static final String STATUS_LABEL = getMessage("STATUS_LABEL");
    public static final String STATUS_MENU_ITEM = getMessage("STATUS_MENU_ITEM");
    public static final String STEP_LABEL = getMessage("STEP_LABEL");
    public static final String STEP_MENU_ITEM = getMessage("STEP_MENU_ITEM");
    public static final String STEP_TOOLTIP = getMessage("STEP_TOOLTIP");
    public static final String TIMER_NAME = getMessage("TIMER_NAME");
    /**
     * A DecimalFormat pattern with grouping and up to two decimals: 1234.5 formats as "1,234.5"
     * and 7 as "7".
     */
    public static final String TIME_FORMAT = getMessage("TIME_FORMAT");
    public static final String TIME_LABEL = getMessage("TIME_LABEL");
    public static final String TIME_MENU_ITEM = getMessage("TIME_MENU_ITEM");
    public static final String TIME_TOOLTIP = getMessage("TIME_TOOLTIP");

    // TableFunction
    public static final String ARGUMENTS_VALUES_LENGTH_MISMATCH = getMessage("ARGUMENTS_VALUES_LENGTH_MISMATCH");
    public static final String ARGUMENT_OUT_OF_RANGE = getMessage("ARGUMENT_OUT_OF_RANGE");
    public static final String DUPLICATE_ARGUMENT = getMessage("DUPLICATE_ARGUMENT");
    public static final String INTERPOLATION_APPROXIMATION_TEXT = getMessage("INTERPOLATION_APPROXIMATION_TEXT");
    public static final String INTERPOLATION_LINEAR_TEXT = getMessage("INTERPOLATION_LINEAR_TEXT");
    public static final String INTERPOLATION_NONE_TEXT = getMessage("INTERPOLATION_NONE_TEXT");
    public static final String INTERPOLATION_SPLINE_TEXT = getMessage("INTERPOLATION_SPLINE_TEXT");
    public static final String INTERPOLATION_STEP_TEXT = getMessage("INTERPOLATION_STEP_TEXT");
    /**
     * Begins with a space, so it can follow any of the interpolation names above:
     * INTERPOLATION_LINEAR_TEXT followed by it reads "linear interpolation".
     */
    public static final String INTERPOLATION_TEXT_SUFFIX = getMessage("INTERPOLATION_TEXT_SUFFIX");
    public static final String INVALID_APPROXIMATION_ORDER = getMessage("INVALID_APPROXIMATION_ORDER");
    /**
     * Two specifiers, the rejected type then the valid ones:
     * String.format(INVALID_INTERPOLATION_TYPE, "A", "B, C") gives "Invalid interpolation type: A.
     * Valid values: B, C".
     */
    public static final String INVALID_INTERPOLATION_TYPE = getMessage("INVALID_INTERPOLATION_TYPE");
    public static final String INVALID_OUT_OF_RANGE_ACTION = getMessage("INVALID_OUT_OF_RANGE_ACTION");
    public static final String NO_VALUE_FOR_ARGUMENT = getMessage("NO_VALUE_FOR_ARGUMENT");
    /**
     * One specifier for the custom value: String.format(OUTOFRANGE_CUSTOM_TEXT_FORMAT, 0.0) gives
     * "custom value 0.0".
     */
    public static final String OUTOFRANGE_CUSTOM_TEXT_FORMAT = getMessage("OUTOFRANGE_CUSTOM_TEXT_FORMAT");
    public static final String OUTOFRANGE_ERROR_TEXT = getMessage("OUTOFRANGE_ERROR_TEXT");
    public static final String OUTOFRANGE_EXTRAPOLATE_TEXT = getMessage("OUTOFRANGE_EXTRAPOLATE_TEXT");
    public static final String OUTOFRANGE_NEAREST_TEXT = getMessage("OUTOFRANGE_NEAREST_TEXT");
    public static final String OUTOFRANGE_REPEAT_TEXT = getMessage("OUTOFRANGE_REPEAT_TEXT");
    /**
     * Ends in a space and has no specifier, so one of the OUTOFRANGE texts above can be appended:
     * followed by OUTOFRANGE_NEAREST_TEXT it reads "Out of range: nearest".
     */
    public static final String OUT_OF_RANGE_TEXT_PREFIX = getMessage("OUT_OF_RANGE_TEXT_PREFIX");
    /**
     * Begins with a space, so a count followed by it reads "12 points".
     */
    public static final String POINTS_COUNT_SUFFIX = getMessage("POINTS_COUNT_SUFFIX");
    public static final String TABLE_FUNCTION_TITLE = getMessage("TABLE_FUNCTION_TITLE");
    public static final String UNSUPPORTED_INTERPOLATION_TYPE = getMessage("UNSUPPORTED_INTERPOLATION_TYPE");

    // TextureLoader
    public static final String TEXTURE_FILE_NOT_FOUND = getMessage("TEXTURE_FILE_NOT_FOUND");
    /**
     * One specifier for the texture: String.format(TEXTURE_LOAD_ERROR, "a.png") gives "Cannot load
     * texture: a.png".
     */
    public static final String TEXTURE_LOAD_ERROR = getMessage("TEXTURE_LOAD_ERROR");

    // ThreadCountPanel
    public static final String invalidThreadCount = getMessage("invalidThreadCount");
    public static final String processorsCount = getMessage("processorsCount");
    /**
     * The processor texts nest: String.format(processorsInfo, String.format(processorsCount, 8))
     * gives "This computer has 8 processors", and with singleProcessor as the argument it gives
     * "This computer has one processor".
     */
    public static final String processorsInfo = getMessage("processorsInfo");
    public static final String singleProcessor = getMessage("singleProcessor");
    public static final String threadsLabel = getMessage("threadsLabel");
    public static final String threadsTitle = getMessage("threadsTitle");

    // TimeColorChart
    public static final String defaultLegend = getMessage("defaultLegend");
    public static final String negativeBarWidthError = getMessage("negativeBarWidthError");
    public static final String nonPositiveTimeWindowError = getMessage("nonPositiveTimeWindowError");
    /**
     * Has no specifier, like the other two chart errors above it.
     */
    public static final String timeWindowRequiresAgentError = getMessage("timeWindowRequiresAgentError");

    // TimePlot
    public static final String FIXED_SCALE_RANGE_INVALID = getMessage("FIXED_SCALE_RANGE_INVALID");
    public static final String SCALE_TYPE_UNSUPPORTED = getMessage("SCALE_TYPE_UNSUPPORTED");
    public static final String TIME_WINDOW_NEEDS_AGENT = getMessage("TIME_WINDOW_NEEDS_AGENT");
    public static final String TIME_WINDOW_NOT_POSITIVE = getMessage("TIME_WINDOW_NOT_POSITIVE");
    /**
     * The earlier X value comes first and the later one second: String.format(X_NOT_ASCENDING,
     * 5.0, 4.0) gives "X values must ascend: 5.0 is followed by 4.0".
     */
    public static final String X_NOT_ASCENDING = getMessage("X_NOT_ASCENDING");

    // TimeStackChart
    public static final String COLORS_COUNT_MISMATCH = getMessage("COLORS_COUNT_MISMATCH");
    public static final String DEFAULT_DATA_SET_TITLE = getMessage("DEFAULT_DATA_SET_TITLE");
    public static final String NEGATIVE_STACK_VALUE = getMessage("NEGATIVE_STACK_VALUE");
    public static final String NON_MONOTONIC_X = getMessage("NON_MONOTONIC_X");
    public static final String NON_POSITIVE_FIXED_SCALE = getMessage("NON_POSITIVE_FIXED_SCALE");
    public static final String NON_POSITIVE_TIME_WINDOW = getMessage("NON_POSITIVE_TIME_WINDOW");
    /**
     * Same words as TIME_WINDOW_NEEDS_AGENT and timeWindowRequiresAgentError apart from one verb,
     * but each is a separate key.
     */
    public static final String TIME_WINDOW_REQUIRES_AGENT = getMessage("TIME_WINDOW_REQUIRES_AGENT");

    // ToolBar
    public static final String ADAPTIVE_FR_TIP = getMessage("ADAPTIVE_FR_TIP");
    public static final String ANIMATION_MENU_TITLE = getMessage("ANIMATION_MENU_TITLE");
    public static final String ANTI_ALIASING_TIP = getMessage("ANTI_ALIASING_TIP");
    public static final String APPLET_MENU_TITLE = getMessage("APPLET_MENU_TITLE");
    public static final String BALANCE_TOOLTIP = getMessage("BALANCE_TOOLTIP");
    public static final String CUSTOMIZE_MENU_TITLE = getMessage("CUSTOMIZE_MENU_TITLE");
    public static final String CUSTOMIZE_TIP = getMessage("CUSTOMIZE_TIP");
    /**
     * A DecimalFormat pattern with grouping and up to three decimals: 1234.5678 formats as
     * "1,234.568".
     */
    public static final String DECIMAL_FORMAT_PATTERN = getMessage("DECIMAL_FORMAT_PATTERN");
    public static final String DISABLE_SHADERS_TIP = getMessage("DISABLE_SHADERS_TIP");
    public static final String EMPTY_REPLICATED_TEXT = getMessage("EMPTY_REPLICATED_TEXT");
    public static final String ENHANCED_ANIMATION_TIP = getMessage("ENHANCED_ANIMATION_TIP");
    public static final String EXECUTION_MENU_TITLE = getMessage("EXECUTION_MENU_TITLE");
    public static final String EXPERIMENT_PREFIX = getMessage("EXPERIMENT_PREFIX");
    public static final String FILE_MENU_TITLE = getMessage("FILE_MENU_TITLE");
    public static final String FRAMES_FREQUENT_TIP = getMessage("FRAMES_FREQUENT_TIP");
    public static final String FRAMES_RARE_TIP = getMessage("FRAMES_RARE_TIP");
    public static final String FRAME_BALANCE_TIP = getMessage("FRAME_BALANCE_TIP");
    /**
     * Begins with a space, so a rate followed by it reads "25 fps".
     */
    public static final String FRAME_RATE_SUFFIX = getMessage("FRAME_RATE_SUFFIX");
    public static final String FRAME_RATE_TOOLTIP = getMessage("FRAME_RATE_TOOLTIP");
    public static final String FULL_SCREEN_TIP = getMessage("FULL_SCREEN_TIP");
    public static final String HOME_TIP = getMessage("HOME_TIP");
    public static final String LEVEL_ROOT_TIP = getMessage("LEVEL_ROOT_TIP");
    public static final String LEVEL_TOP_TIP = getMessage("LEVEL_TOP_TIP");
    public static final String LEVEL_UP_TIP = getMessage("LEVEL_UP_TIP");
    public static final String LOGO_TIP = getMessage("LOGO_TIP");
    public static final String MESSAGE_DIALOG_TITLE = getMessage("MESSAGE_DIALOG_TITLE");
    public static final String MESSAGE_TIP = getMessage("MESSAGE_TIP");
    public static final String NAVIGATION_MENU_TITLE = getMessage("NAVIGATION_MENU_TITLE");
    public static final String OPEN_RESULTS_TIP = getMessage("OPEN_RESULTS_TIP");
    public static final String OPEN_SNAPSHOT_TIP = getMessage("OPEN_SNAPSHOT_TIP");
    public static final String PAUSE_MODE_TIP = getMessage("PAUSE_MODE_TIP");
    public static final String PAUSE_TIP = getMessage("PAUSE_TIP");
    public static final String REFRESH_TIP = getMessage("REFRESH_TIP");
    /**
     * One specifier for the limit: String.format(REPLICA_CLAMP_FORMAT, 9) gives "The value is
     * limited to 9".
     */
    public static final String REPLICA_CLAMP_FORMAT = getMessage("REPLICA_CLAMP_FORMAT");
    /**
     * The lower bound 0 is written into the text, and only the upper bound is passed:
     * String.format(REPLICA_TOOLTIP_FORMAT, 9) gives "Index from 0 to 9".
     */
    public static final String REPLICA_TOOLTIP_FORMAT = getMessage("REPLICA_TOOLTIP_FORMAT");
    public static final String RT_SCALE_X1_TIP = getMessage("RT_SCALE_X1_TIP");
    public static final String RUN_MODE_TIP = getMessage("RUN_MODE_TIP");
    public static final String RUN_TIP = getMessage("RUN_TIP");
    /**
     * One specifier for the time: String.format(RUN_UNTIL_TIME_FORMAT, 100) gives "Run until 100".
     */
    public static final String RUN_UNTIL_TIME_FORMAT = getMessage("RUN_UNTIL_TIME_FORMAT");
    public static final String SAVE_RESULTS_TIP = getMessage("SAVE_RESULTS_TIP");
    public static final String SAVE_SNAPSHOT_TIP = getMessage("SAVE_SNAPSHOT_TIP");
    public static final String SHOW_AREA_TIP = getMessage("SHOW_AREA_TIP");
    public static final String SLOW_DOWN_TIP = getMessage("SLOW_DOWN_TIP");
    public static final String SPEED_UP_TIP = getMessage("SPEED_UP_TIP");
    public static final String STEP_TIP = getMessage("STEP_TIP");
    public static final String STOP_TIP = getMessage("STOP_TIP");
    public static final String TIME_SCALE_MENU_TITLE = getMessage("TIME_SCALE_MENU_TITLE");
    public static final String TIME_SCALE_TIP = getMessage("TIME_SCALE_TIP");
    public static final String VIEW_MENU_TITLE = getMessage("VIEW_MENU_TITLE");
    public static final String VT_TIP = getMessage("VT_TIP");
    public static final String ZOOM_FIELD_TIP = getMessage("ZOOM_FIELD_TIP");
    public static final String ZOOM_IN_TIP = getMessage("ZOOM_IN_TIP");
    /**
     * Ends the toolbar group; none of its tooltips carries a specifier, apart from the three
     * format texts.
     */
    public static final String ZOOM_OUT_TIP = getMessage("ZOOM_OUT_TIP");

    // TrackedArrayList
    public static final String LIST_NOT_MODIFIABLE = getMessage("LIST_NOT_MODIFIABLE");

    // UpdateResultHandler
    public static final String CONTROL_ACTION_ERROR_TITLE = getMessage("CONTROL_ACTION_ERROR_TITLE");

    // UserRequestEvent
    public static final String PAUSE = getMessage("PAUSE");

    // Utilities
    public static final String agentsSuffix = getMessage("agentsSuffix");
    /**
     * Sixteen names joined by vertical bars. A caller that splits it with String.split must escape
     * the bar as "\\|", because a bare bar is regex alternation and would split between every
     * character.
     */
    public static final String baseHeadingNames = getMessage("baseHeadingNames");
    public static final String clipboardUnavailable = getMessage("clipboardUnavailable");
    /**
     * One specifier inside the parentheses: String.format(connectionsHeader, 3) gives "Connections
     * (3):".
     */
    public static final String connectionsHeader = getMessage("connectionsHeader");
    public static final String dataSetArgumentsNotIncreasing = getMessage("dataSetArgumentsNotIncreasing");
    public static final String distributionIllegalShiftStretch = getMessage("distributionIllegalShiftStretch");
    /**
     * One specifier for the number of attempts: String.format(distributionInfiniteLoop, 1000)
     * gives "Cannot generate a value within the bounds after 1000 attempts".
     */
    public static final String distributionInfiniteLoop = getMessage("distributionInfiniteLoop");
    public static final String elementsSuffix = getMessage("elementsSuffix");
    public static final String elementsTitle = getMessage("elementsTitle");
    public static final String emptyUrl = getMessage("emptyUrl");
    public static final String entriesSuffix = getMessage("entriesSuffix");
    public static final String eventNotScheduled = getMessage("eventNotScheduled");
    public static final String eventTimeoutPrefix = getMessage("eventTimeoutPrefix");
    public static final String fieldNotFound = getMessage("fieldNotFound");
    /**
     * Two specifiers, the owner then the field; the two flag-field texts below share the layout:
     * String.format(fieldReadError, "A", "x") gives "A: cannot read field x".
     */
    public static final String fieldReadError = getMessage("fieldReadError");
    public static final String flagFieldNotFound = getMessage("flagFieldNotFound");
    public static final String flagFieldReadError = getMessage("flagFieldReadError");
    /**
     * Quotes around the first specifier stay in the output: String.format(illegalArgumentValue,
     * "n", -1) gives "Illegal value of argument 'n': -1".
     */
    public static final String illegalArgumentValue = getMessage("illegalArgumentValue");
    public static final String malformedUrl = getMessage("malformedUrl");
    public static final String meanLabel = getMessage("meanLabel");
    public static final String noConnectedAgents = getMessage("noConnectedAgents");
    public static final String populationHeader = getMessage("populationHeader");
    public static final String samplesSuffix = getMessage("samplesSuffix");
    /**
     * Starts with a comma and ends with a space, so it joins two values: "a" + it + "b" reads "a,
     * next at b".
     */
    public static final String scheduleNextValueSeparator = getMessage("scheduleNextValueSeparator");
    public static final String truncatedNormalIllegalMean = getMessage("truncatedNormalIllegalMean");
    public static final String truncatedTriangularIllegalBounds = getMessage("truncatedTriangularIllegalBounds");
    public static final String unspecifiedLayoutType = getMessage("unspecifiedLayoutType");
    public static final String unsupportedDateUnit = getMessage("unsupportedDateUnit");

    // UtilitiesArray
    public static final String ARRAY_NULL_OR_EMPTY = getMessage("ARRAY_NULL_OR_EMPTY");

    // UtilitiesDrawing
    public static final String HEADLESS_FONT_SIZE_ERROR = getMessage("HEADLESS_FONT_SIZE_ERROR");

    // ValidatorEnum
    public static final String errorMessage = getMessage("errorMessage");
    /**
     * Has no specifier; errorMessage just above likewise names no values.
     */
    public static final String stretchErrorMessage = getMessage("stretchErrorMessage");

    // ViewArea
    public static final String INVALID_ALIGN_TO = getMessage("INVALID_ALIGN_TO");
    public static final String INVALID_HEIGHT = getMessage("INVALID_HEIGHT");
    /**
     * Two specifiers, the rejected scaling then the valid ones, the same layout as
     * INVALID_ALIGN_TO.
     */
    public static final String INVALID_SCALING = getMessage("INVALID_SCALING");
    public static final String INVALID_WIDTH = getMessage("INVALID_WIDTH");
    public static final String INVALID_ZOOM = getMessage("INVALID_ZOOM");

    // ViewAreaNavigator
    public static final String viewAreasTitle = getMessage("viewAreasTitle");

    // Presentation, ParameterPanel
    public static final String CLOSE_CONFIRMATION = getMessage("CLOSE_CONFIRMATION");
    public static final String copyItem = getMessage("copyItem");
    public static final String closeItem = getMessage("closeItem");
    public static final String noAccess = getMessage("noAccess");
    /**
     * The angle brackets belong to the text, like those of noAccess:
     * String.format(readErrorFormat, "f", "e") gives "<cannot read the value in f: e>".
     */
    public static final String readErrorFormat = getMessage("readErrorFormat");
    /**
     * One specifier for the count: String.format(seriesLimitNote, 10) gives "Only the first 10
     * series are shown".
     */
    public static final String seriesLimitNote = getMessage("seriesLimitNote");
    /**
     * The input hints that follow carry no specifiers and are complete phrases, so they can be
     * shown as they stand.
     */
    public static final String invalidBoolean = getMessage("invalidBoolean");
    public static final String invalidChar = getMessage("invalidChar");
    public static final String emptyNumber = getMessage("emptyNumber");
    public static final String numberOutOfRange = getMessage("numberOutOfRange");
    public static final String invalidNumber = getMessage("invalidNumber");
    /**
     * The last field; it is read like all the others, so its key, typeLabel, must also stay in the
     * contents table.
     */
    public static final String typeLabel = getMessage("typeLabel");

}
