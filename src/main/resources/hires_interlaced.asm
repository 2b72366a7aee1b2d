; Viewer of an interlaced multicolour picture, the template of an interlaced Save: every frame it
; switches the VIC between the left bitmap (bank 0) and the right one (bank 1).
; Assemble: acme -f cbm -o hires_interlaced.prg hires_interlaced.asm
; The converter writes the left bitmap at $2000, the right one at $6000, the screen bytes at
; $5000, the colour bytes at $5400, the border colour at $103e and the background at $1043.

	!initmem 0
	* = $0801
	!word basicEnd, 10		; 10 SYS 4096
	!byte $9e
	!text "4096"
	!byte 0
basicEnd
	!word 0

	* = $1000
start	sei
	jsr copy
	jmp colours

	* = $103d
colours	lda #0			; border, written at $103e
	sta $d020
	lda #0			; background, written at $1043
	sta $d021
	lda #$3b		; bitmap mode, screen on, 25 rows
	sta $d011
	lda #$18		; multicolour, 40 columns
	sta $d016
	lda #$18		; screen $0400/$4400, bitmap $2000/$6000
	sta $d018

flip	lda #$fb		; wait for raster line $fb
-	cmp $d012
	bne -
	lda $dd00		; bank 0 <-> bank 1
	eor #%00000001
	sta $dd00
	lda #$fb		; and until it has passed
-	cmp $d012
	beq -
	jmp flip

copy	lda $dd00		; start in VIC bank 0
	ora #%00000011
	sta $dd00
	ldx #0
-	lda $5000,x		; screen bytes to $0400 and $4400
	sta $0400,x
	sta $4400,x
	lda $5000+250,x
	sta $0400+250,x
	sta $4400+250,x
	lda $5000+500,x
	sta $0400+500,x
	sta $4400+500,x
	lda $5000+750,x
	sta $0400+750,x
	sta $4400+750,x
	lda $5400,x		; colour bytes to $d800
	sta $d800,x
	lda $5400+250,x
	sta $d800+250,x
	lda $5400+500,x
	sta $d800+500,x
	lda $5400+750,x
	sta $d800+750,x
	inx
	cpx #250
	bne -
	rts

	* = $2000
	!fill 8000		; left bitmap

	* = $5000
	!fill 1000		; screen bytes
	* = $5400
	!fill 1000		; colour bytes

	* = $6000
	!fill 8000		; right bitmap
