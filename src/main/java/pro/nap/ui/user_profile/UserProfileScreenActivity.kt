/*
 * Screen for editing a user profile (sex, birth year, height, weight, target weight and a daily
 * step target) on ruler views, with a switch between metric and imperial display. onStart loads
 * the values from ProfileSettings into the fields and rulers, and onPause reads the rulers back
 * and writes them to ProfileSettings. The fields always hold kilograms and centimetres, while the
 * rulers show the chosen unit, converted through UnitConverter. Ruler changes arrive in
 * onUnitsChanged, which updates the fields, recomputes the BMR-based sport target and the BMI
 * ideal weight, and pushes the results onto the dependent rulers.
 */
package pro.nap.ui.user_profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ble.settings.AppSettings
import app.profile.ProfileSettings
import app.dial.ActionBarHelper
import app.ui.measure.convert.UnitChangeListener
import app.ui.measure.convert.UnitConverter
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.nap.R
import pro.nap.util.view.ruler.BaseRulerView
import pro.nap.util.view.ruler.RulerView

class UserProfileScreenActivity : AppCompatActivity(), UnitChangeListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * BMR from updateSportTarget, truncated to Int; calcSportValue and the sport-ruler branch
     * build on it.
     */
    private var targetSport = 0
    /**
     * Last BMR seen, so updateSportTarget can tell callers whether the target ruler needs
     * redrawing.
     */
    private var prevSport = 0
    private var idealWeight = 0
    private var targetWeight = 0
    /**
     * Set after the user edits a target ruler; the next forced updateIdealWeight consumes it and
     * reports true, so refreshTargets redraws the target-weight ruler.
     */
    private var skipRecalc = false
    private var lastIdeal = 0
    private var sportScale = 0f
    private var targetCalories = 0
    /**
     * True for 300 ms after lockEvent first takes it; onUnitsChanged drops events while it is set.
     */
    private var locked = false
    private var isMale = true
    /**
     * Weight in kg and height in cm in both unit systems; only the rulers show pounds or feet and
     * inches.
     */
    private var weight = 0
    private var height = 0
    private var age = 0
    private var stepLength = 0
    private lateinit var persInfoSp: ProfileSettings
    private var grayColor = 0
    private var whiteColor = 0
    private var unitSystem: UnitSystem = UnitSystem.METRIC
    private var idealLabel: String = ""
    /**
     * Uses the Main dispatcher, so the delayed unlock in lockEvent runs on the UI thread, the same
     * thread as the handlers that read locked.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var lockJob: Job? = null

    // Mifflin-St Jeor basal metabolic rate
    private fun updateSportTarget(): Boolean {
        // Example: male, 70 kg, 175 cm, 30 years gives 700 + 1093.75 - 150 + 5 = 1648.75, stored
        // as 1648; female gives 1482.
        val bmr = if (isMale) {
            10 * weight + 6.25f * height - 5 * age + 5
        } else {
            10 * weight + 6.25f * height - 5 * age - 161
        }
        // Returns true only when the truncated value differs from the previous call, so unchanged
        // inputs cause no ruler update.
        if (bmr.toInt() != prevSport) {
            prevSport = bmr.toInt()
            targetSport = bmr.toInt()
            return true
        }
        return false
    }

    private fun calcSportBase(): Int {
        // Integer arithmetic, and weight must be nonzero. Example: targetSport 1648, weight 80,
        // targetWeight 70 gives 1648 * 10 / 80 = 206. A target above the current weight gives a
        // negative value, which is clamped to 0.
        val deficit = targetSport * (weight - targetWeight) / weight
        return if (deficit > 0) deficit else 0
    }

    // Ideal weight for a BMI of 22
    @SuppressLint("SetTextI18n")
    private fun updateIdealWeight(force: Boolean = false): Boolean {
        // Example: 175 cm gives 22 * 3.0625 = 67.375, truncated to 67 kg.
        val ideal = (22 * (height * height * 0.0001f)).toInt()
        // A forced call always overwrites targetWeight with the ideal value. A non-forced call
        // does so only when the ideal changes, and then returns true.
        if (force || lastIdeal != ideal) {
            lastIdeal = ideal
            idealWeight = ideal
            targetWeight = ideal
            if (!force) return true
            // A forced call returns true only if skipRecalc was set, and clears it. Otherwise it
            // returns false even though targetWeight was just reset.
            if (skipRecalc) {
                skipRecalc = false
                return true
            }
        }
        return false
    }

    // Returns true while a recent event still holds the lock; the lock is released after 300 ms
    private fun lockEvent(): Boolean {
        // Calls made inside the window do not extend it; the lock is always freed 300 ms after the
        // call that took it.
        return if (!locked) {
            locked = true
            lockJob = scope.launch {
                delay(300)
                locked = false
            }
            false
        } else {
            true
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateIdealLabel() {
        // idealWeight is held in kg, so imperial display converts it to pounds before appending it
        // to the label text.
        if (unitSystem.isImperial) {
            val weightLabel = findViewById<TextView>(R.id.person_weight_ideal)
            val sb = StringBuilder()
            sb.append(idealLabel)
            sb.append(UnitConverter.kgToPounds(idealWeight).toString())
            weightLabel.text = sb.toString()
        } else {
            val weightLabel = findViewById<TextView>(R.id.person_weight_ideal)
            val sb = StringBuilder()
            sb.append(idealLabel)
            sb.append(idealWeight)
            weightLabel.text = sb.toString()
        }
    }

    /**
     * Runs after a weight, birthday or sex change. The target-weight ruler is redrawn only when
     * updateIdealWeight(true) reports true, and the sport ruler only when the BMR changed.
     */
    private fun refreshTargets() {
        val reloadTarget = updateIdealWeight(true)
        if (reloadTarget) {
            val ruler = findViewById<RulerView>(R.id.person_target_weight)
            ruler.setData(if (unitSystem.isMetric) targetWeight else UnitConverter.kgToPounds(targetWeight))
        }
        val reloadSport = updateSportTarget()
        if (reloadSport) {
            val ruler = findViewById<RulerView>(R.id.person_target_sport)
            ruler.setData(calcSportValue())
        }
    }

    /**
     * Also refreshes targetCalories and sportScale as side effects. Example: base 0 and
     * targetSport 1500 give targetCalories 150, and the ruler value 150 / 0.04 = 3750.
     */
    private fun calcSportValue(): Int {
        val base = calcSportBase()
        val scale = 1f / 10
        sportScale = scale
        val i = targetSport
        targetCalories = (base + scale * i).toInt()
        return ((base + i * scale) / 0.04f).toInt()
    }

    @SuppressLint("SetTextI18n")
    override fun onUnitsChanged(id: View?, value: IntArray?) {
        // Each accepted event takes the 300 ms lock, so any ruler event during that window is
        // ignored entirely.
        if (lockEvent()) return

        when (id?.id) {
            R.id.person_info_weight -> {
                if (value != null && value.isNotEmpty()) {
                    // An imperial reading is converted to kg before it is stored. An empty array
                    // leaves weight unchanged, but the targets are still recomputed.
                    if (unitSystem.isMetric) weight = value[0]
                    else if (unitSystem.isImperial) weight = UnitConverter.poundsToKg(value[0])
                }
                refreshTargets()
            }
            R.id.person_info_height -> {
                // Height needs two entries: the metric reading is their sum, and the imperial one
                // is passed whole to feetInchesToCm.
                if (value != null && value.size > 1) {
                    if (unitSystem.isMetric) height = value[0] + value[1]
                    else if (unitSystem.isImperial) height = UnitConverter.feetInchesToCm(value)
                }
                // Step length is 48 % of the height, for example 175 cm gives 84.
                stepLength = (0.48f * height).toInt()
                // Non-forced call, so the ideal label and target ruler change only when the ideal
                // weight actually moves.
                if (updateIdealWeight()) {
                    updateIdealLabel()
                    val ruler = findViewById<RulerView>(R.id.person_target_weight)
                    ruler.setData(if (unitSystem.isMetric) targetWeight else UnitConverter.kgToPounds(targetWeight))
                }
                if (updateSportTarget()) {
                    val ruler = findViewById<RulerView>(R.id.person_target_sport)
                    ruler.setData(calcSportValue())
                }
            }
            R.id.person_info_birthday -> {
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                if (value != null && value.isNotEmpty()) {
                    // Age is the current calendar year minus the selected birth year, ignoring the
                    // day of birth.
                    age = currentYear - value[0]
                }
                refreshTargets()
            }
            R.id.person_target_sport -> {
                if (value == null || value.isEmpty()) return
                val newSport = value[0]
                sportScale = 0.1f
                // Inverts the sport mapping into a target weight. Example: weight 70, targetSport
                // 1500, newSport 7500 gives 0.04 * 7500 / 1500 = 0.2, so 70 * 0.9 = 63. A newSport
                // of 3750 keeps 70.
                var proposed = (weight * (1 + (sportScale - 0.04f * newSport / targetSport))).toInt()
                // A zero or negative proposal is dropped, leaving targetWeight and targetCalories
                // as they were.
                if (proposed <= 0) return
                // Calories follow directly from the ruler value, for example 7500 * 0.04 = 300.
                targetCalories = (0.04f * newSport).toInt()
                targetWeight = proposed
                skipRecalc = true
                val ruler = findViewById<RulerView>(R.id.person_target_weight)
                ruler.setData(if (unitSystem.isMetric) proposed else UnitConverter.kgToPounds(proposed))
            }
            R.id.person_target_weight -> {
                if (value != null && value.isNotEmpty()) {
                    if (unitSystem.isMetric) targetWeight = value[0]
                    else if (unitSystem.isImperial) targetWeight = UnitConverter.poundsToKg(value[0])
                }
                // Recomputes the sport ruler from the new targetWeight using the current
                // targetSport, without changing the BMR.
                skipRecalc = true
                val ruler = findViewById<RulerView>(R.id.person_target_sport)
                ruler.setData(calcSportValue())
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // All ruler readings are taken before the rulers are reconfigured, since they are still in
        // the previous unit and are converted below.
        val heightRuler = findViewById<BaseRulerView>(R.id.person_info_height)
        val weightRuler = findViewById<RulerView>(R.id.person_info_weight)
        val targetRuler = findViewById<RulerView>(R.id.person_target_weight)
        val heightNums = heightRuler.data
        val heightCmVal = heightNums[0]
        val weightVal = weightRuler.centerData
        val targetVal = targetRuler.centerData

        // Takes the lock so the ruler events that follow the reconfiguration are ignored for 300
        // ms.
        lockEvent()
        val unitSwitch = findViewById<Switch>(R.id.personal_unit_switch)

        if (unitSwitch.isChecked) {
            unitSystem = UnitSystem.IMPERIAL
            findViewById<TextView>(R.id.personal_unit_txt_imper).setTextColor(whiteColor)
            findViewById<TextView>(R.id.personal_unit_txt_met).setTextColor(grayColor)
            heightRuler?.configureUnits(arrayOf("ft", "in"), 8, 1, 6, 1, 1)
            weightRuler?.configure("lbs", "", 455, 55, 10, 5)
            targetRuler?.configure("lbs", "", 375, 55, 10, 5)
            // In metric layout the two height entries sum to centimetres, as onStart sets them to
            // (height, 0).
            findViewById<BaseRulerView>(R.id.person_info_height).setData(UnitConverter.cmToFeetInches(heightCmVal + heightNums[1]))
            findViewById<BaseRulerView>(R.id.person_info_height).setData(UnitConverter.cmToInches(heightCmVal + heightNums[1]) - 12)
            findViewById<RulerView>(R.id.person_info_weight).setData(UnitConverter.kgToPounds(weightVal))
            targetRuler?.setData(UnitConverter.kgToPounds(targetVal))
        } else {
            unitSystem = UnitSystem.METRIC
            findViewById<TextView>(R.id.personal_unit_txt_imper).setTextColor(grayColor)
            findViewById<TextView>(R.id.personal_unit_txt_met).setTextColor(whiteColor)
            heightRuler?.configureUnits(arrayOf("cm"), 250, 30, 5, 10, 1)
            weightRuler?.configure("kg", "", 205, 25, 10, 5)
            targetRuler?.configure("kg", "", 170, 25, 10, 5)
            findViewById<BaseRulerView>(R.id.person_info_height).setData(UnitConverter.feetInchesToCmPair(heightNums))
            findViewById<BaseRulerView>(R.id.person_info_height).setData(UnitConverter.feetInchesToCm(heightNums) - 30)
            findViewById<RulerView>(R.id.person_info_weight).setData(UnitConverter.poundsToKg(weightVal))
            targetRuler.setData(UnitConverter.poundsToKg(targetVal))
        }

        // The ideal label depends on unitSystem, so it is rewritten after the switch. The height,
        // weight and idealWeight fields stay in kg and cm and need no conversion.
        updateIdealLabel()
        findViewById<RulerView>(R.id.person_info_weight).invalidate()
        findViewById<BaseRulerView>(R.id.person_info_height).invalidate()
        findViewById<RulerView>(R.id.person_target_weight).invalidate()
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other id leaves isMale and the targets untouched.
        when (checkedId) {
            R.id.person_sex_boy -> {
                isMale = true
                refreshTargets()
            }
            R.id.person_sex_girl -> {
                isMale = false
                refreshTargets()
            }
        }
    }

    /**
     * Only loads the settings object, colours and label text. Values and listeners are applied in
     * onStart, which runs after this.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info)

        persInfoSp = ProfileSettings.getInstance().init(this)
        grayColor = getColor(R.color.GRAY_DARK)
        whiteColor = getColor(R.color.WHITE)
        idealLabel = getString(R.string.person_ideal)

        ActionBarHelper.inflateActionBarView(R.layout.actionbar_setting, this)
        val nameView = findViewById<TextView>(R.id.name)
        nameView.text = resources.getString(R.string.person_info)

        val backButton = findViewById<RelativeLayout>(R.id.check_ok)
        backButton.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Saves every screen value on each pause, reading the rulers rather than the fields, and
     * converting imperial readings to kg and cm before storing them.
     */
    override fun onPause() {
        super.onPause()

        val unitSwitch = findViewById<Switch>(R.id.personal_unit_switch)
        val newUnitCode = if (unitSwitch.isChecked) UnitSystem.IMPERIAL.toCode() else UnitSystem.METRIC.toCode()
        persInfoSp.unitType = newUnitCode

        val sexButton = findViewById<RadioButton>(R.id.person_sex_boy)
        // Sex is stored as 0 when the male button is checked and 1 otherwise; onStart maps 0 back
        // to male.
        val sexCode = if (sexButton.isChecked) 0 else 1
        if (sexCode != persInfoSp.sex) {
            persInfoSp.sex = sexCode
        }

        val yearRuler = findViewById<RulerView>(R.id.person_info_birthday)
        val birthYear = yearRuler.centerData
        if (birthYear != persInfoSp.birthdayYear) {
            persInfoSp.birthdayYear = birthYear
        }

        val sportRuler = findViewById<RulerView>(R.id.person_target_sport)
        persInfoSp.targetStep = sportRuler.centerData

        val weightRuler = findViewById<RulerView>(R.id.person_info_weight)
        // Falls back to 50 when the weight ruler is absent.
        val weightVal = weightRuler?.centerData ?: 50

        val heightRuler = findViewById<BaseRulerView>(R.id.person_info_height)
        val heightVal = heightRuler.data

        val targetRuler = findViewById<RulerView>(R.id.person_target_weight)
        val targetVal = targetRuler.centerData

        if (unitSystem.isMetric) {
            // In metric layout the height is the sum of both ruler entries, matching how onStart
            // sets them.
            val totalHeight = heightVal[0] + heightVal[1]
            if (totalHeight != persInfoSp.height) {
                persInfoSp.height = totalHeight
            }
            if (weightVal != persInfoSp.weight) {
                persInfoSp.weight = weightVal
            }
            persInfoSp.targetWeight = targetVal
            persInfoSp.targetIdealWeight = idealWeight
        } else if (unitSystem.isImperial) {
            val heightCm = UnitConverter.feetInchesToCm(heightVal)
            if (heightCm != persInfoSp.height) {
                persInfoSp.height = heightCm
            }
            val weightKg = UnitConverter.poundsToKg(weightVal)
            if (weightKg != persInfoSp.weight) {
                persInfoSp.weight = weightKg
            }
            persInfoSp.targetWeight = UnitConverter.poundsToKg(targetVal)
            persInfoSp.targetIdealWeight = idealWeight
        }

        // stepLength and targetCalories come from the fields, not the rulers, so they hold
        // whatever the last event or onStart computed.
        persInfoSp.stepLong = stepLength
        persInfoSp.targetCalories = targetCalories

        AppSettings.BlePreferences.getInstance().notifyChanged(33)
    }

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()
        // Takes the 300 ms lock before rulers are filled, so onUnitsChanged ignores events
        // arriving during setup.
        lockEvent()

        // Unknown stored codes map to METRIC.
        unitSystem = UnitSystem.METRIC.fromCode(persInfoSp.unitType)
        val unitSwitch = findViewById<Switch>(R.id.personal_unit_switch)
        unitSwitch.isChecked = unitSystem.isImperial

        if (unitSystem.isImperial) {
            findViewById<TextView>(R.id.personal_unit_txt_imper).setTextColor(whiteColor)
            findViewById<TextView>(R.id.personal_unit_txt_met).setTextColor(grayColor)
        } else {
            findViewById<TextView>(R.id.personal_unit_txt_imper).setTextColor(grayColor)
            findViewById<TextView>(R.id.personal_unit_txt_met).setTextColor(whiteColor)
        }

        val sexGroup = findViewById<RadioGroup>(R.id.person_sex_rg)
        sexGroup?.check(if (persInfoSp.sex == 0) R.id.person_sex_boy else R.id.person_sex_girl)

        val sexButton = findViewById<RadioButton>(R.id.person_sex_boy)
        sexButton.isChecked = persInfoSp.sex == 0
        isMale = persInfoSp.sex == 0

        val yearRuler = findViewById<RulerView>(R.id.person_info_birthday)
        yearRuler.setData(persInfoSp.birthdayYear)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        age = currentYear - persInfoSp.birthdayYear

        val sportRuler = findViewById<RulerView>(R.id.person_target_sport)
        sportRuler.setData(persInfoSp.targetStep)

        // Stored height and weight are in cm and kg, and are copied straight into the fields;
        // conversion happens only for the rulers below.
        height = persInfoSp.height
        weight = persInfoSp.weight
        val targetWeightSp = persInfoSp.targetWeight
        targetWeight = targetWeightSp

        if (unitSystem.isMetric) {
            findViewById<BaseRulerView>(R.id.person_info_height)?.configureUnits(arrayOf("cm"), 250, 30, 5, 10, 1)
            findViewById<RulerView>(R.id.person_info_weight)?.configure("kg", "", 205, 25, 10, 5)
            findViewById<RulerView>(R.id.person_target_weight)?.configure("kg", "", 170, 25, 10, 5)
            findViewById<BaseRulerView>(R.id.person_info_height)?.setData(intArrayOf(height, 0))
            findViewById<BaseRulerView>(R.id.person_info_height)?.setData(height - 30)
            findViewById<RulerView>(R.id.person_info_weight)?.setData(weight)
            findViewById<RulerView>(R.id.person_target_weight)?.setData(targetWeightSp)

            val idealTextView = findViewById<TextView>(R.id.person_weight_ideal)
            val sb = StringBuilder()
            sb.append(idealLabel)
            sb.append(idealWeight)
            idealTextView.text = sb.toString()
        } else if (unitSystem.isImperial) {
            findViewById<BaseRulerView>(R.id.person_info_height)?.configureUnits(arrayOf("ft", "in"), 8, 1, 6, 1, 1)
            findViewById<RulerView>(R.id.person_info_weight)?.configure("lbs", "", 455, 55, 10, 5)
            findViewById<RulerView>(R.id.person_target_weight)?.configure("lbs", "", 375, 55, 10, 5)
            findViewById<BaseRulerView>(R.id.person_info_height)?.setData(UnitConverter.cmToFeetInches(height))
            findViewById<BaseRulerView>(R.id.person_info_height)?.setData(UnitConverter.cmToInches(height) - 12)
            findViewById<RulerView>(R.id.person_info_weight)?.setData(UnitConverter.kgToPounds(weight))
            findViewById<RulerView>(R.id.person_target_weight)?.setData(UnitConverter.kgToPounds(targetWeightSp))

            val idealTextView = findViewById<TextView>(R.id.person_weight_ideal)
            val sb = StringBuilder()
            sb.append(idealLabel)
            sb.append(UnitConverter.kgToPounds(idealWeight).toString())
            idealTextView.text = sb.toString()
        }

        findViewById<RulerView>(R.id.person_target_sport)?.configure("steps", "", 60000, 1000, 100, 5)

        // Restored after the label above was written, so updateIdealLabel below redraws it with
        // the stored ideal weight.
        idealWeight = persInfoSp.targetIdealWeight
        targetCalories = persInfoSp.targetCalories
        stepLength = persInfoSp.stepLong

        updateIdealLabel()
        // Recomputes targetSport from the loaded profile; calcSportValue then overwrites the
        // targetCalories just loaded, and its ruler value is discarded.
        updateSportTarget()
        calcSportValue()

        // Listeners are attached only after every view holds the stored values; on the first start
        // this keeps the programmatic setData and check calls above from reaching the handlers.
        findViewById<RulerView>(R.id.person_info_birthday)?.setOnDataSelectedListener(this)
        findViewById<BaseRulerView>(R.id.person_info_height)?.setOnDataSelectedListener(this)
        findViewById<RulerView>(R.id.person_info_weight)?.setOnDataSelectedListener(this)
        findViewById<RulerView>(R.id.person_target_sport)?.setOnDataSelectedListener(this)
        findViewById<RulerView>(R.id.person_target_weight)?.setOnDataSelectedListener(this)
        findViewById<RadioGroup>(R.id.person_sex_rg)?.setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.personal_unit_switch)?.setOnCheckedChangeListener(this)
    }

    /**
     * The Int code is the value persisted as unitType in ProfileSettings.
     */
    enum class UnitSystem(private val code: Int) {
        METRIC(0),
        IMPERIAL(1);

        val isImperial get() = code == IMPERIAL.code
        val isMetric get() = code == METRIC.code

        /**
         * An instance method, so callers go through a constant, as in METRIC.fromCode(code). For
         * example, a code of 5 returns METRIC.
         */
        fun fromCode(code: Int): UnitSystem = when (code) {
            IMPERIAL.code -> IMPERIAL
            METRIC.code -> METRIC
            else -> METRIC
        }

        fun toCode(): Int = code
    }

}
